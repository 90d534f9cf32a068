/*
 * MyBatis-Plus mapper for BusinessFormPO rows; all CRUD comes from the inherited BaseMapper
 * methods.
 */
package cyviren.workflow.sdk.persistence.mappers;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.apache.ibatis.annotations.Mapper;
import org.springframework.stereotype.Repository;

import cyviren.workflow.sdk.persistence.pos.BusinessFormPO;

@Mapper
@Repository
public interface BusinessFormMapper extends BaseMapper<BusinessFormPO>{
}
