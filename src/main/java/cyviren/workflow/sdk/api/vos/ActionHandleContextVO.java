/*
 * Carries the input for handling one action: the action, node and step ids, the ccs entries,
 * next-step entries added or removed, business and UI data strings, and the operator.
 */
package cyviren.workflow.sdk.api.vos;

import java.util.HashMap;
import java.util.List;

import lombok.Data;

@Data
public class ActionHandleContextVO {
  String action_id;//节点动作id
  String node_runtime_id;//当前节点id
  String current_step_id;//当前流程step
  List<HashMap<String, Object>> ccs;

  //确定是下一个节点的审批人
  List<HashMap<String, Object>> next_steps;
  String next_step_args;
  //业务要素参数
  String business_data;
  String action_ui_data;
  //操作人
  String userId;
  String userName;
  List<HashMap<String, Object>> next_steps_removed;
}
