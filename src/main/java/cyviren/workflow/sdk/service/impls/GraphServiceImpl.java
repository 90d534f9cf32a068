/*
 * Spring-managed MyBatis-Plus service for GraphPO rows, running the inherited ServiceImpl CRUD
 * through GraphMapper.
 */
package cyviren.workflow.sdk.service.impls;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

import cyviren.workflow.sdk.persistence.mappers.GraphMapper;
import cyviren.workflow.sdk.persistence.pos.GraphPO;
import cyviren.workflow.sdk.service.interfaces.IBaseMapperService;

@Service
public class GraphServiceImpl extends ServiceImpl<GraphMapper,
    GraphPO> implements IBaseMapperService<GraphServiceImpl> {

  @Override
  public GraphServiceImpl getServiceImpl() {
    // Returning this lets callers that hold only the IBaseMapperService type reach the inherited
    // CRUD methods on this bean.
    return this;
  }
}
