/*
 * MyBatis-Plus mapper for BusinessModelPO rows; every operation is an inherited BaseMapper method.
 */
package cyviren.workflow.sdk.persistence.mappers;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

import cyviren.workflow.sdk.persistence.pos.BusinessModelPO;

@Mapper
@Repository
public interface BusinessModelMapper extends BaseMapper<BusinessModelPO>{
}
