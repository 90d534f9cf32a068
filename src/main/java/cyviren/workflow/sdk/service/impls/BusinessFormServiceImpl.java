/*
 * Spring-managed MyBatis-Plus service for BusinessFormPO rows, running the inherited ServiceImpl
 * CRUD through BusinessFormMapper.
 */
package cyviren.workflow.sdk.service.impls;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

import cyviren.workflow.sdk.persistence.mappers.BusinessFormMapper;
import cyviren.workflow.sdk.persistence.pos.BusinessFormPO;
import cyviren.workflow.sdk.service.interfaces.IBaseMapperService;

@Service
public class BusinessFormServiceImpl extends ServiceImpl<BusinessFormMapper,
    BusinessFormPO> implements IBaseMapperService<BusinessFormServiceImpl> {

  @Override
  public BusinessFormServiceImpl getServiceImpl() {
    // Returning this lets callers that hold only the IBaseMapperService type reach the inherited
    // CRUD methods on this same bean.
    return this;
  }
}
