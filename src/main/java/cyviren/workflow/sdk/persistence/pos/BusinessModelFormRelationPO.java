package cyviren.workflow.sdk.persistence.pos;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * Each instance maps to one row of t_wf_business_model_form_relation: a form of a business model.
 */
@Data
@TableName(value = "t_wf_business_model_form_relation")
public class BusinessModelFormRelationPO {
  @TableId(type = IdType.ASSIGN_UUID)
  String relation_id;
}
