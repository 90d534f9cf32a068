/*
 * Spring-managed MyBatis-Plus service for BusinessModelFormRelationPO rows, running the inherited
 * ServiceImpl CRUD through BusinessModelFormRelationMapper.
 */
package cyviren.workflow.sdk.service.impls;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

import cyviren.workflow.sdk.persistence.mappers.BusinessModelFormRelationMapper;
import cyviren.workflow.sdk.persistence.pos.BusinessModelFormRelationPO;
import cyviren.workflow.sdk.service.interfaces.IBaseMapperService;

@Service
public class BusinessModelFormRelationServiceImpl extends ServiceImpl<BusinessModelFormRelationMapper,
    BusinessModelFormRelationPO> implements IBaseMapperService<BusinessModelFormRelationServiceImpl> {

    @Override
    public BusinessModelFormRelationServiceImpl getServiceImpl() {
        // Returning this lets callers that hold only the IBaseMapperService type reach the
        // inherited save, query, update and remove methods on this same bean.
        return this;
    }
}
