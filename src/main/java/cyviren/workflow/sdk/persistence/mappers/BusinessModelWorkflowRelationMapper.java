/*
 * MyBatis-Plus mapper for BusinessModelWorkflowRelationPO link rows, relying entirely on
 * BaseMapper's generic CRUD methods.
 */
package cyviren.workflow.sdk.persistence.mappers;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

import cyviren.workflow.sdk.persistence.pos.BusinessModelWorkflowRelationPO;

@Repository
@Mapper
public interface BusinessModelWorkflowRelationMapper extends BaseMapper<BusinessModelWorkflowRelationPO> {
}
