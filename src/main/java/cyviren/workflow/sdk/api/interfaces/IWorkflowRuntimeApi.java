/*
 * Declares the runtime operations for moving a process instance through its steps, each returning
 * an ApiResult. Callers can list templates, fetch a graph, query the first, current, next or
 * reject step, and submit an action.
 */
package cyviren.workflow.sdk.api.interfaces;

import cyviren.workflow.sdk.api.vos.ActionHandleContextVO;
import cyviren.workflow.sdk.api.vos.RuntimeCurrentStepVO;
import cyviren.workflow.sdk.api.vos.RuntimeGraphVO;
import cyviren.workflow.sdk.api.vos.RuntimeNextStepVO;
import cyviren.workflow.sdk.api.vos.RuntimeRejectStepVO;
import cyviren.workflow.sdk.common.returns.ApiResult;

public interface IWorkflowRuntimeApi {
  ApiResult listTemplates(String kindId);
  ApiResult getGraph(RuntimeGraphVO vo);
  /**
   * Starts from a template id alone; later steps need the context held in the VOs.
   */
  ApiResult getFirstStep(String templateId);
  ApiResult getCurrentStep(RuntimeCurrentStepVO vo);
  ApiResult getNextStep(RuntimeNextStepVO vo);
  ApiResult getRejectStep(RuntimeRejectStepVO vo);
  /**
   * The context carries the chosen next-step entries, business data and operator for the action.
   */
  ApiResult handleAction(ActionHandleContextVO vo);
  ApiResult getProcessStepPath(String id);
}
