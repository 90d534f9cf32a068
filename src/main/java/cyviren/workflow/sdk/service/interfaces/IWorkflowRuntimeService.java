/*
 * Declares the workflow runtime: graph and step lookups, each taking a dedicated VO or an id
 * string and returning an untyped Object, and handleAction, the one method that returns nothing
 * and may throw any checked Exception.
 */
package cyviren.workflow.sdk.service.interfaces;

import cyviren.workflow.sdk.api.vos.ActionHandleContextVO;
import cyviren.workflow.sdk.api.vos.RuntimeCurrentStepVO;
import cyviren.workflow.sdk.api.vos.RuntimeGraphVO;
import cyviren.workflow.sdk.api.vos.RuntimeNextStepVO;
import cyviren.workflow.sdk.api.vos.RuntimeRejectStepVO;

/**
 * 【核心核心】 流程运行时服务， 处理流程运行流转逻辑
 */
public interface IWorkflowRuntimeService {

    Object getGraph(RuntimeGraphVO runtimeGraphVO);

    /**
     * Keyed by template id; getProcessStepPath takes a node runtime id instead.
     */
    Object getFirstStep(String processTemplateId);

    Object getCurrentStep(RuntimeCurrentStepVO data);

    Object getNextStep(RuntimeNextStepVO data);

    Object getRejectStep(RuntimeRejectStepVO data);

    Object getProcessStepPath(String nodeRuntimeId);

    /**
     * Takes the same RuntimeCurrentStepVO as getCurrentStep, so both share one request shape.
     */
    Object getCurrentStepSummary(RuntimeCurrentStepVO data);

    void handleAction(ActionHandleContextVO context) throws Exception;
}
