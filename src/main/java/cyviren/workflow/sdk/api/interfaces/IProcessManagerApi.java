/*
 * Declares process-administration operations, each returning an ApiResult. The tracking and
 * recycling listings page with a PageVO plus a parameter map. resetAuditor takes a ResetAuditorVO
 * naming the pending item and the new auditor. Every other operation takes only a parameter map.
 */
package cyviren.workflow.sdk.api.interfaces;

import java.util.Map;

import cyviren.workflow.sdk.api.vos.PageVO;
import cyviren.workflow.sdk.api.vos.ResetAuditorVO;
import cyviren.workflow.sdk.common.returns.ApiResult;

public interface IProcessManagerApi {

  ApiResult getProcessTrackingList(PageVO pageVO, Map<String, Object> params);
  ApiResult getProcessRuntimeCurrentStepIdAndAuditors(Map<String, Object> params);
  ApiResult resetAuditor(ResetAuditorVO vo);
  ApiResult deleteProcessRuntime(Map<String, Object> params);
  ApiResult getProcessRecycling(PageVO pageVO, Map<String, Object> params);
  ApiResult recoverProcessRuntime(Map<String, Object> params);
  ApiResult trashProcessRuntime(Map<String, Object> params);
  ApiResult getTemplateRecycling(PageVO pageVO, Map<String, Object> params);
  ApiResult recoverTemplate(Map<String, Object> params);
  ApiResult trashTemplateProcessRuntime(Map<String, Object> params);
  ApiResult trashTemplate(Map<String, Object> params);
}
