/*
 * Spring-managed MyBatis-Plus service for ProcessPendingPO rows, running the inherited ServiceImpl
 * CRUD through ProcessPendingMapper.
 */
package cyviren.workflow.sdk.service.impls;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

import cyviren.workflow.sdk.persistence.mappers.ProcessPendingMapper;
import cyviren.workflow.sdk.persistence.pos.ProcessPendingPO;
import cyviren.workflow.sdk.service.interfaces.IBaseMapperService;

@Service
public class ProcessPendingServiceImpl extends ServiceImpl<ProcessPendingMapper,
    ProcessPendingPO> implements IBaseMapperService<ProcessPendingServiceImpl> {

  @Override
  public ProcessPendingServiceImpl getServiceImpl() {
    // Returning this lets callers that hold only the IBaseMapperService type reach the inherited
    // CRUD methods on this same bean.
    return this;
  }
}
