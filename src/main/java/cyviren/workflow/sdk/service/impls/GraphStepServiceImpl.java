/*
 * Spring-managed MyBatis-Plus service for GraphStepPO rows, running the inherited ServiceImpl CRUD
 * through GraphStepMapper.
 */
package cyviren.workflow.sdk.service.impls;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

import cyviren.workflow.sdk.persistence.mappers.GraphStepMapper;
import cyviren.workflow.sdk.persistence.pos.GraphStepPO;
import cyviren.workflow.sdk.service.interfaces.IBaseMapperService;

@Service
public class GraphStepServiceImpl extends ServiceImpl<GraphStepMapper,
    GraphStepPO> implements IBaseMapperService<GraphStepServiceImpl> {

  @Override
  public GraphStepServiceImpl getServiceImpl() {
    // Returning this lets callers that hold only the IBaseMapperService type reach the inherited
    // CRUD methods on this same bean.
    return this;
  }
}
