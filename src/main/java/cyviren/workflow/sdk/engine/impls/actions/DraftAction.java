/*
 * Saves a draft. The new runtime is built exactly as in CreataAction, but nothing is ended and
 * nothing is fired. In place of the inherited status handling, it copies the request's business
 * and UI data onto the process runtime. It then queues the current step runtime, each of its nodes
 * and their pending items on the context's persistence helper.
 */
package cyviren.workflow.sdk.engine.impls.actions;

import java.util.List;

import org.springframework.stereotype.Component;

import cyviren.workflow.sdk.engine.persistence.PersistenceHelper;
import cyviren.workflow.sdk.engine.tos.ActionHandleContextTO;
import cyviren.workflow.sdk.engine.tos.NodeRuntimeTO;
import cyviren.workflow.sdk.engine.tos.ProcessRuntimeTO;
import cyviren.workflow.sdk.engine.tos.StepRuntimeTO;
import cyviren.workflow.sdk.persistence.pos.NodeRuntimePO;
import cyviren.workflow.sdk.persistence.pos.ProcessPendingPO;
import cyviren.workflow.sdk.persistence.pos.ProcessRuntimePO;

@Component("ACTION_13")
public class DraftAction extends CreataAction{

    @Override
    public boolean endCurrentStep(ActionHandleContextTO actionHandleContextTO) {
        return false;
    }

    @Override
    public boolean endCurrentProcess(ActionHandleContextTO actionHandleContextTO) {
        return false;
    }

    @Override
    public boolean fireNextStep(ActionHandleContextTO actionHandleContextTO) {
        return false;
    }

    /**
     * super.changeRuntimeStatus is not called, so none of the inherited status changes apply to a
     * draft.
     */
    @Override
    public void changeRuntimeStatus(ActionHandleContextTO actionHandleContextTO) {
        ProcessRuntimeTO processRuntime = actionHandleContextTO.getProcessRuntime();
        ProcessRuntimePO processRuntimePO = processRuntime.getProcessRuntimePO();

        processRuntimePO.setBusiness_data(actionHandleContextTO.getActionHandleContextVO().getBusiness_data());
        processRuntimePO.setAction_ui_data(actionHandleContextTO.getActionHandleContextVO().getAction_ui_data());

        PersistenceHelper persistenceHelper = actionHandleContextTO.getPersistenceHelper();


        StepRuntimeTO stepRuntimeTO = processRuntime.getCurrentStepRuntimeTO();
        // Only the step runtime record is added to the helper's step list; the process runtime
        // record is changed above but not queued here.
        persistenceHelper.getStepRuntimes().add(stepRuntimeTO.getStepRuntimePO());

        List<NodeRuntimeTO> nodeRuntimeTOs = stepRuntimeTO.getNodeRuntimeTOs();
        for (int i = 0; i < nodeRuntimeTOs.size(); i++) {
            NodeRuntimeTO nodeRuntimeTO = nodeRuntimeTOs.get(i);
            
            NodeRuntimePO nodeRuntimePO = nodeRuntimeTO.getNodeRuntimePO();
            // Each node records the request's action id as hand_action, replacing the empty string
            // set when the node was created.
            nodeRuntimePO.setHand_action(actionHandleContextTO.getActionHandleContextVO().getAction_id());

            persistenceHelper.getNodeRuntimes().add(nodeRuntimePO);

            List<ProcessPendingPO> processPendingPOs = nodeRuntimeTO.getProcessPendingPOs();
            for (int j = 0; j < processPendingPOs.size(); j++) {
                ProcessPendingPO processPendingPO = processPendingPOs.get(j);
                // Every pending item of every node is queued; after CreataAction's load that is
                // one node with one pending item.
                persistenceHelper.getProcessPendings().add(processPendingPO);
            }
        }
    }

}
