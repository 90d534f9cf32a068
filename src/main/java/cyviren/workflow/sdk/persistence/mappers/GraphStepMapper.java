/*
 * MyBatis-Plus mapper for GraphStepPO rows, with generic CRUD inherited from BaseMapper only.
 */
package cyviren.workflow.sdk.persistence.mappers;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

import cyviren.workflow.sdk.persistence.pos.GraphStepPO;

@Repository
@Mapper
public interface GraphStepMapper extends BaseMapper<GraphStepPO>{
}
