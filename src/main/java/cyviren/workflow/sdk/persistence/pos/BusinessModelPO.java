/*
 * Stores a business model as one text column, model_json, plus its key and timestamps.
 */
package cyviren.workflow.sdk.persistence.pos;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * Each instance maps to one row of t_wf_business_model.
 */
@Data
@TableName(value = "t_wf_business_model")
public class BusinessModelPO {
  /**
   * MyBatis-Plus fills this with a UUID on insert when it is left null.
   */
  @TableId(type = IdType.ASSIGN_UUID)
  String model_id;
  String model_json;
  Date create_date;
  Date update_date;
}
