/*
 * Holds an auditor's id, display name and numeric user type.
 */
package cyviren.workflow.sdk.api.vos;

import lombok.Data;

@Data
public class AuditorVO {
  String auditorId;
  String auditorName;
  int userType;
}
