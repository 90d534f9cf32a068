/*
 * Spring-managed MyBatis-Plus service for ProcessRuntimePO rows, running the inherited ServiceImpl
 * CRUD through ProcessRuntimeMapper.
 */
package cyviren.workflow.sdk.service.impls;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

import cyviren.workflow.sdk.persistence.mappers.ProcessRuntimeMapper;
import cyviren.workflow.sdk.persistence.pos.ProcessRuntimePO;
import cyviren.workflow.sdk.service.interfaces.IBaseMapperService;

@Service
public class ProcessRuntimeServiceImpl extends ServiceImpl<ProcessRuntimeMapper,
    ProcessRuntimePO> implements IBaseMapperService<ProcessRuntimeServiceImpl> {

  @Override
  public ProcessRuntimeServiceImpl getServiceImpl() {
    // Returning this lets callers that hold only the IBaseMapperService type reach the inherited
    // CRUD methods on this same bean.
    return this;
  }
}
