/*
 * Handles a rejection: the current step ends, and every computed next step is fired.
 * needSuccessorSteps returns true for this action. isStepRuntimeShouldBeSkipped decides per step
 * id which runtimes to skip, using the end-process flag and the back_type found in the URL-encoded
 * JSON next_step_args.
 */
package cyviren.workflow.sdk.engine.impls.actions;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;
import org.springframework.stereotype.Component;

import cyviren.workflow.sdk.engine.tos.ActionHandleContextTO;
import cyviren.workflow.sdk.persistence.pos.GraphStepPO;

/**************
 * 打回
 **************/
@Component("ACTION_6")
public class RejectAction extends AbstractAction {
    @Override
    public boolean endCurrentStep(ActionHandleContextTO actionHandleContextTO) {
        return true;
    }

    @Override
    public boolean fireNextStep(ActionHandleContextTO actionHandleContextTO) {
        // Copies the whole nextSteps list, so no candidate is filtered out at this point.
        actionHandleContextTO.setNextStepsToFire(actionHandleContextTO.getNextSteps());
        return true;
    }

    @Override
    public boolean needSuccessorSteps(ActionHandleContextTO actionHandleContextTO) {
        /*******************************************
         * Reject action 会需要 successor steps
         */
        return true;
    }

    /**
     * 需要根据back_type，来判断打回的哪一些步骤;
     */
    @Override
    public boolean isStepRuntimeShouldBeSkipped(ActionHandleContextTO actionHandleContextTO, String stepId) {
        // Once the process is marked to end, every step id is skipped.
        if (actionHandleContextTO.isEndCurrentProcess()) {
            return true;
        }
        String next_step_args = actionHandleContextTO.getActionHandleContextVO().getNext_step_args();
        // The arguments arrive URL-encoded, so they are decoded before JSON parsing; getString
        // throws a JSONException if back_type is absent.
        next_step_args = URLDecoder.decode(next_step_args);
        JSONObject nextStepArgs = new JSONObject(next_step_args);
        String back_type = nextStepArgs.getString("back_type");
        // 0: 打回到申请人，下一步骤的后继步骤都跳过
        if ("0".equals(back_type)) {
            // For example, with successors A and B, stepId B returns true and stepId C falls
            // through to false.
            List<GraphStepPO> graphStepPOs = actionHandleContextTO.getNextStepSuccessors();
            for (int i = 0; i < graphStepPOs.size(); i++) {
                if (graphStepPOs.get(i).getStep_id().equals(stepId)) {
                    return true;
                }
            }
        }
        // 其他情况不跳过
        return false;
    }
}
