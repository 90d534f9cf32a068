/*
 * Keeps the current step and the process open. Before the inherited status changes, it adds one
 * node runtime and one pending item to the current step runtime for each person listed under
 * communicates in the URL-decoded next_step_args JSON. New records are queued on the context's
 * persistence helper and also appended to the step's node list. fireNextStep is not overridden, so
 * whether a next step fires is left to AbstractAction.
 */
package cyviren.workflow.sdk.engine.impls.actions;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Component;

import cyviren.workflow.sdk.common.utils.GuidGenarator;
import cyviren.workflow.sdk.engine.persistence.PersistenceHelper;
import cyviren.workflow.sdk.engine.tos.ActionHandleContextTO;
import cyviren.workflow.sdk.engine.tos.AuditorTO;
import cyviren.workflow.sdk.engine.tos.NodeRuntimeTO;
import cyviren.workflow.sdk.engine.tos.ProcessRuntimeTO;
import cyviren.workflow.sdk.engine.tos.StepRuntimeTO;
import cyviren.workflow.sdk.persistence.pos.NodeRuntimePO;
import cyviren.workflow.sdk.persistence.pos.ProcessPendingPO;
import cyviren.workflow.sdk.persistence.pos.StepRuntimePO;

@Component("ACTION_8")
public class HandOverAction extends AbstractAction{
    @Override
    public boolean endCurrentStep(ActionHandleContextTO actionHandleContextTO) {
        return false;
    }

    @Override
    public boolean endCurrentProcess(ActionHandleContextTO actionHandleContextTO) {
        return false;
    }

    @Override
    public void changeRuntimeStatus(ActionHandleContextTO actionHandleContextTO) {
        // The new nodes are attached first, so the inherited handling runs against a node list
        // that already contains them.
        generateHandOverRuntimeNode(actionHandleContextTO);
        super.changeRuntimeStatus(actionHandleContextTO);
    }

    private void generateHandOverRuntimeNode(ActionHandleContextTO actionHandleContextTO){
        String next_step_args = actionHandleContextTO.getActionHandleContextVO().getNext_step_args();
        // The arguments arrive URL-encoded; a missing communicates key makes getJSONArray throw
        // JSONException.
        next_step_args = URLDecoder.decode(next_step_args);
        JSONObject nextStepArgs = new JSONObject(next_step_args);

        JSONArray communicates = nextStepArgs.getJSONArray("communicates");

        List<AuditorTO> auditors = new ArrayList<>();

        // An empty communicates array leaves auditors empty, and the loop below then adds no node
        // and no pending item.
        if (communicates.length() > 0){
            for (int i = 0; i < communicates.length(); i++) { 
                // Each element is turned into text and parsed again, so it must be a JSON object
                // with string fields id and name.
                JSONObject communicate = new JSONObject(String.valueOf(communicates.get(i)));

                AuditorTO auditorTO = new AuditorTO();
                auditorTO.setUser_id(communicate.getString("id"));
                auditorTO.setUser_name(communicate.getString("name"));

                auditors.add(auditorTO);
            }
        }

        PersistenceHelper persistenceHelper = actionHandleContextTO.getPersistenceHelper();
        ProcessRuntimeTO processRuntime = actionHandleContextTO.getProcessRuntime();
        StepRuntimeTO stepRuntimeTO = processRuntime.getCurrentStepRuntimeTO();
        StepRuntimePO stepRuntimePO = stepRuntimeTO.getStepRuntimePO();

        // 为每个转交人创建运行节点和待办
        for (int i = 0; i < auditors.size(); i++) {
            NodeRuntimeTO nodeRuntimeTO = new NodeRuntimeTO();
            // Appending keeps the existing nodes, so the step grows by one node per person; with
            // one current node and two people, the node count goes from 1 to 3.
            stepRuntimeTO.getNodeRuntimeTOs().add(nodeRuntimeTO);

            NodeRuntimePO nodeRuntimePO = new NodeRuntimePO();
            nodeRuntimeTO.setNodeRuntimePO(nodeRuntimePO);

            nodeRuntimePO.setNode_runtime_id(GuidGenarator.createGuid());
            nodeRuntimePO.setStep_runtime_id(stepRuntimePO.getStep_runtime_id());
            nodeRuntimePO.setAuditor(auditors.get(i).getUser_id());
            nodeRuntimePO.setAuditor_name(auditors.get(i).getUser_name());
            // Each new node copies the request's business data and starts with an empty
            // hand_action and status 0.
            nodeRuntimePO.setBusiness_data(actionHandleContextTO.getActionHandleContextVO().getBusiness_data());
            nodeRuntimePO.setHand_action("");
            nodeRuntimePO.setNode_runtime_status(0);
            nodeRuntimePO.setCreate_date(new Date());
            nodeRuntimePO.setUpdate_date(new Date());

            // The node is queued for saving here, before the inherited status handling runs.
            persistenceHelper.getNodeRuntimes().add(nodeRuntimePO);

            nodeRuntimeTO.setProcessPendingPOs(new ArrayList<>());
            ProcessPendingPO processPendingPO = new ProcessPendingPO();
            nodeRuntimeTO.getProcessPendingPOs().add(processPendingPO);

            processPendingPO.setProcess_pending_id(GuidGenarator.createGuid());
            // Each pending item belongs to the same process and points at its own new node through
            // node_runtime_id.
            processPendingPO.setProcess_runtime_id(processRuntime.getProcessRuntimePO().getProcess_runtime_id());
            processPendingPO.setIs_deleted(0);
            processPendingPO.setAuditor_id(auditors.get(i).getUser_id());
            processPendingPO.setAuditor_name(auditors.get(i).getUser_name());
            processPendingPO.setPending_status(0);
            processPendingPO.setNode_runtime_id(nodeRuntimePO.getNode_runtime_id());
            processPendingPO.setPending_type(0);
            processPendingPO.setCreate_date(new Date());
            processPendingPO.setUpdate_date(new Date());

            persistenceHelper.getProcessPendings().add(processPendingPO);
        }
    }
}
