/*
 * Names the pending item plus its new auditor's id and name.
 */
package cyviren.workflow.sdk.api.vos;

import lombok.Data;

@Data
public class ResetAuditorVO {
  String process_pending_id;
  String new_auditor_id;
  String new_auditor_name;
}
