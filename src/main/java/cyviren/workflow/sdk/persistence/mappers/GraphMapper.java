/*
 * MyBatis-Plus mapper for GraphPO rows, using only BaseMapper's inherited CRUD methods.
 */
package cyviren.workflow.sdk.persistence.mappers;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

import cyviren.workflow.sdk.persistence.pos.GraphPO;

@Repository
@Mapper
public interface GraphMapper extends BaseMapper<GraphPO> {
}
