/*
 * Spring-managed MyBatis-Plus service for IdempotentPO rows, running the inherited ServiceImpl
 * CRUD through IdempotentMapper.
 */
package cyviren.workflow.sdk.service.impls;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

import cyviren.workflow.sdk.persistence.mappers.IdempotentMapper;
import cyviren.workflow.sdk.persistence.pos.IdempotentPO;
import cyviren.workflow.sdk.service.interfaces.IBaseMapperService;

@Service
public class IdempotentServiceImpl extends ServiceImpl<IdempotentMapper,
    IdempotentPO> implements IBaseMapperService<IdempotentServiceImpl> {

  @Override
  public IdempotentServiceImpl getServiceImpl() {
    // Returning this lets callers that hold only the IBaseMapperService type reach the inherited
    // CRUD methods on this same bean.
    return this;
  }
}
