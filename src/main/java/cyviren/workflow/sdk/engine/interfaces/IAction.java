/*
 * Contract for workflow actions, each working on one shared ActionHandleContextTO. The boolean
 * hooks decide whether the step and the process end, whether next steps fire and whether successor
 * steps are needed. The void methods load, generate and change runtime state.
 */
package cyviren.workflow.sdk.engine.interfaces;

import cyviren.workflow.sdk.engine.tos.ActionHandleContextTO;

public interface IAction {
    void doAction(ActionHandleContextTO actionHandleContextTO);

    void loadProcessRuntime(ActionHandleContextTO actionHandleContextTO);

    void generateNextStepRuntime(ActionHandleContextTO actionHandleContextTO);

    void changeRuntimeStatus(ActionHandleContextTO actionHandleContextTO);

    void updateRuntimeStatus(ActionHandleContextTO actionHandleContextTO);

    boolean endCurrentProcess(ActionHandleContextTO actionHandleContextTO);

    boolean endCurrentStep(ActionHandleContextTO actionHandleContextTO);

    boolean fireNextStep(ActionHandleContextTO actionHandleContextTO);

    boolean needSuccessorSteps(ActionHandleContextTO actionHandleContextTO);

    String getCurrentNodeRuntimeId(ActionHandleContextTO actionHandleContextTO);

    /**
     * RejectAction answers this from the context's end-process flag and the back_type argument.
     */
    boolean isStepRuntimeShouldBeSkipped(ActionHandleContextTO actionHandleContextTO, String stepId);
}
