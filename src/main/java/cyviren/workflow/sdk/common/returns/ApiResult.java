package cyviren.workflow.sdk.common.returns;

import lombok.Data;

/**
 * What every API call answers: whether it succeeded, a message when it did not, and the result of
 * the service behind it.
 */
@Data
public class ApiResult {
  boolean success;
  String msg;
  Object serviceResult;
}
