/*
 * Identifies the current step by runtime node id and pending item id.
 */
package cyviren.workflow.sdk.api.vos;

import lombok.Data;

@Data
public class RuntimeCurrentStepVO {
  String node_runtime_id;
  String process_pending_id;
}
