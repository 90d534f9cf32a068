/*
 * Suspends work at the current step without moving the workflow forward. The three decision hooks
 * return false, so the step and the process stay open and no new step runtime is created.
 * changeRuntimeStatus only touches node runtimes: it takes the current step runtime from the
 * context's process runtime and stamps each of its nodes with the request's business data, action
 * id and current time. It then queues each node in the persistence helper's node runtime list for
 * later saving.
 */
package cyviren.workflow.sdk.engine.impls.actions;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;

import cyviren.workflow.sdk.engine.persistence.PersistenceHelper;
import cyviren.workflow.sdk.engine.tos.ActionHandleContextTO;
import cyviren.workflow.sdk.engine.tos.NodeRuntimeTO;
import cyviren.workflow.sdk.engine.tos.ProcessRuntimeTO;
import cyviren.workflow.sdk.engine.tos.StepRuntimeTO;
import cyviren.workflow.sdk.persistence.pos.NodeRuntimePO;

@Component("ACTION_14")
public class HoldAction extends AbstractAction {
    @Override
    public boolean endCurrentStep(ActionHandleContextTO actionHandleContextTO) {
        // 挂起时，不改变StepRuntime状态
        return false;
    }

    @Override
    public boolean endCurrentProcess(ActionHandleContextTO actionHandleContextTO) {
        // 挂起时，不改变ProcessRuntime状态
        return false;
    }

    @Override
    public boolean fireNextStep(ActionHandleContextTO actionHandleContextTO) {
        // 挂起时，不生成新的StepRuntime
        return false;
    }

    @Override
    public void changeRuntimeStatus(ActionHandleContextTO actionHandleContextTO) {
        // 挂起时，只改NodeRuntime的状态
        ProcessRuntimeTO processRuntime = actionHandleContextTO.getProcessRuntime();
        PersistenceHelper persistenceHelper = actionHandleContextTO.getPersistenceHelper();
        // The process runtime must already carry a current step runtime; its node list is updated
        // in place.
        StepRuntimeTO stepRuntimeTO = processRuntime.getCurrentStepRuntimeTO();
        List<NodeRuntimeTO> nodeRuntimeTOs = stepRuntimeTO.getNodeRuntimeTOs();
        for (int i = 0; i < nodeRuntimeTOs.size(); i++) {
            NodeRuntimeTO nodeRuntimeTO = nodeRuntimeTOs.get(i);
            NodeRuntimePO nodeRuntimePO = nodeRuntimeTO.getNodeRuntimePO();
            nodeRuntimePO.setBusiness_data(actionHandleContextTO.getActionHandleContextVO().getBusiness_data());
            // A node whose hand_action is already "13" keeps that value, while every other node
            // takes the incoming action id.
            if (!"13".equals(nodeRuntimePO.getHand_action())) {
                nodeRuntimePO.setHand_action(actionHandleContextTO.getActionHandleContextVO().getAction_id());
            }
            nodeRuntimePO.setUpdate_date(new Date());
            // The node is only queued here, so the helper's nodeRuntimes list must exist before
            // this runs.
            persistenceHelper.getNodeRuntimes().add(nodeRuntimePO);
        }
    }
}
