/*
 * Spring-managed MyBatis-Plus service for StepRuntimePO rows, running the inherited ServiceImpl
 * CRUD through StepRuntimeMapper.
 */
package cyviren.workflow.sdk.service.impls;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

import cyviren.workflow.sdk.persistence.mappers.StepRuntimeMapper;
import cyviren.workflow.sdk.persistence.pos.StepRuntimePO;
import cyviren.workflow.sdk.service.interfaces.IBaseMapperService;

@Service
public class StepRuntimeServiceImpl extends ServiceImpl<StepRuntimeMapper, StepRuntimePO>
        implements IBaseMapperService<StepRuntimeServiceImpl> {
    @Override
    public StepRuntimeServiceImpl getServiceImpl() {
        // Returning this lets callers that hold only the IBaseMapperService type reach the
        // inherited CRUD methods on this same bean.
        return this;
    }
}
