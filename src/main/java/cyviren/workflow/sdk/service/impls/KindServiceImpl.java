/*
 * Spring-managed MyBatis-Plus service for KindPO rows, running the inherited ServiceImpl CRUD
 * through KindMapper.
 */
package cyviren.workflow.sdk.service.impls;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

import cyviren.workflow.sdk.persistence.mappers.KindMapper;
import cyviren.workflow.sdk.persistence.pos.KindPO;
import cyviren.workflow.sdk.service.interfaces.IBaseMapperService;

@Service
public class KindServiceImpl extends ServiceImpl<KindMapper,
    KindPO> implements IBaseMapperService<KindServiceImpl> {

  @Override
  public KindServiceImpl getServiceImpl() {
    // Returning this lets callers that hold only the IBaseMapperService type reach the inherited
    // CRUD methods on this bean.
    return this;
  }
}
