/*
 * Spring-managed MyBatis-Plus service for TemplatePO rows, running the inherited ServiceImpl CRUD
 * through TemplateMapper.
 */
package cyviren.workflow.sdk.service.impls;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

import cyviren.workflow.sdk.persistence.mappers.TemplateMapper;
import cyviren.workflow.sdk.persistence.pos.TemplatePO;
import cyviren.workflow.sdk.service.interfaces.IBaseMapperService;

@Service
public class TemplateServiceImpl extends ServiceImpl<TemplateMapper,
    TemplatePO> implements IBaseMapperService<TemplateServiceImpl> {

  @Override
  public TemplateServiceImpl getServiceImpl() {
    // Returning this lets callers that hold only the IBaseMapperService type reach the inherited
    // CRUD methods on this same bean.
    return this;
  }
}
