package cyviren.workflow.sdk.persistence.pos;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * Each instance maps to one row of t_wf_business_model_workflow_relation: the business model of a template.
 */
@Data
@TableName(value = "t_wf_business_model_workflow_relation")
public class BusinessModelWorkflowRelationPO {
  @TableId(type = IdType.ASSIGN_UUID)
  String relation_id;
  String template_id;
  String model_id;
  Date create_date;
  Date update_date;
}
