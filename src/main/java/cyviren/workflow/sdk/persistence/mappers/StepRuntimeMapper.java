/*
 * MyBatis-Plus mapper for StepRuntimePO rows, with generic CRUD inherited from BaseMapper only.
 */
package cyviren.workflow.sdk.persistence.mappers;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

import cyviren.workflow.sdk.persistence.pos.StepRuntimePO;

@Repository
@Mapper
public interface StepRuntimeMapper extends BaseMapper<StepRuntimePO> {
}
