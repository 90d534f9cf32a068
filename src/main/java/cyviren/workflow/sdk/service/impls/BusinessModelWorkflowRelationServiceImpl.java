/*
 * Spring-managed MyBatis-Plus service for BusinessModelWorkflowRelationPO rows, running the
 * inherited ServiceImpl CRUD through BusinessModelWorkflowRelationMapper.
 */
package cyviren.workflow.sdk.service.impls;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

import cyviren.workflow.sdk.persistence.mappers.BusinessModelWorkflowRelationMapper;
import cyviren.workflow.sdk.persistence.pos.BusinessModelWorkflowRelationPO;
import cyviren.workflow.sdk.service.interfaces.IBaseMapperService;

@Service
public class BusinessModelWorkflowRelationServiceImpl extends ServiceImpl<BusinessModelWorkflowRelationMapper,
        BusinessModelWorkflowRelationPO> implements IBaseMapperService<BusinessModelWorkflowRelationServiceImpl> {

    @Override
    public BusinessModelWorkflowRelationServiceImpl getServiceImpl() {
        // Returning this lets callers that hold only the IBaseMapperService type reach the
        // inherited save, query, update and remove methods on this same bean.
        return this;
    }
}
