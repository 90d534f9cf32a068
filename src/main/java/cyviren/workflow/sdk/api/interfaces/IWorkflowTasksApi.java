/*
 * Declares task-list queries, each returning an ApiResult. The list methods page with a PageVO
 * plus a filter map, while getProcessRuntimeStepPath takes only the map.
 */
package cyviren.workflow.sdk.api.interfaces;

import java.util.Map;

import cyviren.workflow.sdk.api.vos.PageVO;
import cyviren.workflow.sdk.common.returns.ApiResult;

public interface IWorkflowTasksApi {
  ApiResult getPendingList(PageVO pageVO, Map<String, Object> params);
  ApiResult getLaunchList(PageVO pageVO, Map<String, Object> params);
  ApiResult getApproveList(PageVO pageVO, Map<String, Object> params);
  ApiResult getDraftList(PageVO pageVO, Map<String, Object> params);
  ApiResult getAllTasksList(PageVO pageVO, Map<String, Object> params);
  ApiResult getProcessRuntimeStepPath(Map<String, Object> params);
  ApiResult getCCList(PageVO pageVO, Map<String, Object> params);
}
