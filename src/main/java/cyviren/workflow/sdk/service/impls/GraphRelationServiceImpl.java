/*
 * Spring-managed MyBatis-Plus service for GraphRelationPO rows, running the inherited ServiceImpl
 * CRUD through GraphRelationMapper.
 */
package cyviren.workflow.sdk.service.impls;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

import cyviren.workflow.sdk.persistence.mappers.GraphRelationMapper;
import cyviren.workflow.sdk.persistence.pos.GraphRelationPO;
import cyviren.workflow.sdk.service.interfaces.IBaseMapperService;

@Service
public class GraphRelationServiceImpl extends ServiceImpl<GraphRelationMapper,
    GraphRelationPO> implements IBaseMapperService<GraphRelationServiceImpl> {

  @Override
  public GraphRelationServiceImpl getServiceImpl() {
    // Returning this lets callers that hold only the IBaseMapperService type reach the inherited
    // CRUD methods on this same bean.
    return this;
  }
}
