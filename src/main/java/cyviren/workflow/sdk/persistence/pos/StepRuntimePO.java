package cyviren.workflow.sdk.persistence.pos;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * Each instance maps to one row of t_wf_step_runtime, one pass of a process through a graph step.
 */
@Data
@TableName(value = "t_wf_step_runtime")
public class StepRuntimePO {
  @TableId(type = IdType.ASSIGN_UUID)
  String step_runtime_id;
  String process_runtime_id;
  String last_step_runtime_id;
  String step_id;
  String next_step_args;
  int is_current;
  int step_runtime_status;
  Date create_date;
  Date update_date;
}
