/*
 * Ends both the current step and the whole process without firing a next step. After the inherited
 * status changes it sets process status 2 on the process runtime record. It then points the
 * current step id and name at the first graph step of type 3, or at empty strings when the graph
 * has none.
 */
package cyviren.workflow.sdk.engine.impls.actions;

import java.util.List;

import org.springframework.stereotype.Component;

import cyviren.workflow.sdk.engine.tos.ActionHandleContextTO;
import cyviren.workflow.sdk.engine.tos.ProcessRuntimeTO;
import cyviren.workflow.sdk.persistence.pos.GraphStepPO;
import cyviren.workflow.sdk.persistence.pos.ProcessRuntimePO;

@Component("ACTION_7")
public class CancelAction extends AbstractAction{

    @Override
    public boolean endCurrentStep(ActionHandleContextTO actionHandleContextTO) {
        return true;
    }

    @Override
    public boolean endCurrentProcess(ActionHandleContextTO actionHandleContextTO) {
        return true;
    }

    @Override
    public boolean fireNextStep(ActionHandleContextTO actionHandleContextTO) {
        return false;
    }

    @Override
    public void changeRuntimeStatus(ActionHandleContextTO actionHandleContextTO) {
        // The inherited changes run first, so the assignments below overwrite anything the base
        // class set on the same fields.
        super.changeRuntimeStatus(actionHandleContextTO);
        ProcessRuntimeTO processRuntime = actionHandleContextTO.getProcessRuntime();
        ProcessRuntimePO processRuntimePO = processRuntime.getProcessRuntimePO();
        // The status is written on the process runtime record held by the context, so later
        // handling in the same context sees it.
        processRuntimePO.setProcess_status(2);

        List<GraphStepPO> graphSteps = actionHandleContextTO.getGraphSteps();
        GraphStepPO endStep = null;
        for (int i = 0; i < graphSteps.size(); i++) { //查找结束节点，设置为流程迁移到的节点 
            // Only the first match is used; if the graph holds several type-3 steps, the one
            // earlier in the list wins.
            if (graphSteps.get(i).getStep_type() == 3) {
                endStep = graphSteps.get(i);
                break;
            }
        }
        if (endStep != null) {
            // 设置当前处理节点为结束节点
            processRuntimePO.setCurrent_step_ids(endStep.getStep_id());
            processRuntimePO.setCurrent_step_names(endStep.getStep_name());
        } else {
            // 设置当前处理节点为空
            processRuntimePO.setCurrent_step_ids("");
            processRuntimePO.setCurrent_step_names("");
        }
    }
}
