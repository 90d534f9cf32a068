/*
 * Spring-managed MyBatis-Plus service for BusinessModelPO rows, running the inherited ServiceImpl
 * CRUD through BusinessModelMapper.
 */
package cyviren.workflow.sdk.service.impls;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

import cyviren.workflow.sdk.persistence.mappers.BusinessModelMapper;
import cyviren.workflow.sdk.persistence.pos.BusinessModelPO;
import cyviren.workflow.sdk.service.interfaces.IBaseMapperService;

@Service
public class BusinessModelServiceImpl extends ServiceImpl<BusinessModelMapper,
    BusinessModelPO> implements IBaseMapperService<BusinessModelServiceImpl> {

    @Override
    public BusinessModelServiceImpl getServiceImpl() {
        // Returning this lets callers that hold only the IBaseMapperService type reach the
        // inherited CRUD methods on this same bean.
        return this;
    }
}
