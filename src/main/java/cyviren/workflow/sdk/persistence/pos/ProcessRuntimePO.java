/*
 * Holds one process's template and graph, owner, current steps, business and action data, and its
 * closed, status and delete flags.
 */
package cyviren.workflow.sdk.persistence.pos;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * Each instance maps to one row of t_wf_process_runtime, one running process of a template.
 */
@Data
@TableName(value = "t_wf_process_runtime")
public class ProcessRuntimePO {
  @TableId(type = IdType.ASSIGN_UUID)
  String process_runtime_id;
  String template_id;
  String template_name;
  String graph_id;
  String process_name;
  String owner_user_id;
  String owner_user_name;
  String current_step_ids;
  String current_step_names;
  String business_data;
  String action_ui_data;
  String extend_property;
  int is_closed;
  /**
   * The tests expect 1 after approving into the end step and 2 after a cancel.
   */
  int process_status;
  int is_delete;
  Date create_date;
  Date update_date;
}
