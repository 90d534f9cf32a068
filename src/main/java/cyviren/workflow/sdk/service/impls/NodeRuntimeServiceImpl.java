/*
 * Spring-managed MyBatis-Plus service for NodeRuntimePO rows, running the inherited ServiceImpl
 * CRUD through NodeRuntimeMapper.
 */
package cyviren.workflow.sdk.service.impls;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import org.springframework.stereotype.Service;

import cyviren.workflow.sdk.persistence.mappers.NodeRuntimeMapper;
import cyviren.workflow.sdk.persistence.pos.NodeRuntimePO;
import cyviren.workflow.sdk.service.interfaces.IBaseMapperService;

@Service
public class NodeRuntimeServiceImpl extends ServiceImpl<NodeRuntimeMapper,
    NodeRuntimePO> implements IBaseMapperService<NodeRuntimeServiceImpl> {

  @Override
  public NodeRuntimeServiceImpl getServiceImpl() {
    // Returning this lets callers that hold only the IBaseMapperService type reach the inherited
    // CRUD methods on this same bean.
    return this;
  }
}
