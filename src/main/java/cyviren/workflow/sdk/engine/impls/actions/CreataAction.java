/*
 * Starts a new process instance. Instead of loading an existing runtime, loadProcessRuntime builds
 * a fresh tree on the context: a process runtime, one current step runtime, one node runtime for
 * the requesting user and one pending item for that user, linked by newly generated GUIDs. The
 * process name is derived from the template's pending title in two passes. The current step is
 * always ended. getCurrentNodeRuntimeId reads the single node created here, so loadProcessRuntime
 * must run first.
 */
package cyviren.workflow.sdk.engine.impls.actions;

import java.util.ArrayList;
import java.util.Date;

import org.springframework.stereotype.Component;

import cyviren.workflow.sdk.common.utils.GuidGenarator;
import cyviren.workflow.sdk.common.utils.PendingTitleHelper;
import cyviren.workflow.sdk.engine.tos.ActionHandleContextTO;
import cyviren.workflow.sdk.engine.tos.NodeRuntimeTO;
import cyviren.workflow.sdk.engine.tos.ProcessRuntimeTO;
import cyviren.workflow.sdk.engine.tos.StepRuntimeTO;
import cyviren.workflow.sdk.persistence.pos.NodeRuntimePO;
import cyviren.workflow.sdk.persistence.pos.ProcessPendingPO;
import cyviren.workflow.sdk.persistence.pos.ProcessRuntimePO;
import cyviren.workflow.sdk.persistence.pos.StepRuntimePO;
import cyviren.workflow.sdk.persistence.pos.TemplatePO;

@Component("ACTION_0")
public class CreataAction extends AbstractAction{
    
    @Override
    public void loadProcessRuntime(ActionHandleContextTO actionHandleContextTO){
        // The template is fetched before anything is built because its id, name, pending title and
        // extended property are copied into the new runtime.
        TemplatePO templatePO = getTemplate(actionHandleContextTO);
        ProcessRuntimeTO processRuntimeTO = new ProcessRuntimeTO();
        // The runtime is attached to the context before it is filled, so anything holding the
        // context sees the same object this method keeps filling in.
        actionHandleContextTO.setProcessRuntime(processRuntimeTO);

        ProcessRuntimePO processRuntimePO = new ProcessRuntimePO();
        processRuntimeTO.setProcessRuntimePO(processRuntimePO);

        processRuntimePO.setProcess_runtime_id(GuidGenarator.createGuid());
        processRuntimePO.setOwner_user_id(actionHandleContextTO.getActionHandleContextVO().getUserId());
        processRuntimePO.setOwner_user_name(actionHandleContextTO.getActionHandleContextVO().getUserName());
        // create_date must be set before the title is generated, because the first title pass
        // reads it back.
        processRuntimePO.setCreate_date(new Date());
        processRuntimePO.setIs_closed(0);
        processRuntimePO.setProcess_status(0);
        processRuntimePO.setIs_delete(0);
        processRuntimePO.setTemplate_id(templatePO.getTemplate_id());
        processRuntimePO.setTemplate_name(templatePO.getTemplate_name());

        // The first pass fills the date placeholders from the creation time, then replaces
        // {wf:initiator} with the owner's name and {wf:template_name} with the template name; for
        // a title "{wf:initiator}/{wf:template_name}", owner U and template T, the result is
        // "U/T". A null owner or template name makes replace throw NullPointerException.
        processRuntimePO.setProcess_name(PendingTitleHelper.generatePendingTitleByInitiateDatetime(processRuntimePO.getCreate_date(),templatePO.getPending_title())
        .replace("{wf:initiator}", processRuntimePO.getOwner_user_name())
        .replace("{wf:template_name}", templatePO.getTemplate_name()));

        // A second helper runs over the first pass's result together with the request's business
        // data, and its output becomes the final process name.
        processRuntimePO.setProcess_name(PendingTitleHelper.generatePendingTitleByBusinessData(actionHandleContextTO.getActionHandleContextVO().getBusiness_data(), processRuntimePO.getProcess_name()));

        // The process starts on the step the context already resolved as current, so
        // getCurrentStep must be set before this action runs.
        processRuntimePO.setCurrent_step_ids(actionHandleContextTO.getCurrentStep().getStep_id());
        processRuntimePO.setCurrent_step_names(actionHandleContextTO.getCurrentStep().getStep_name());

        // The graph id ties the new runtime to the graph whose steps the context holds.
        processRuntimePO.setGraph_id(actionHandleContextTO.getGraph().getGraph_id());

        processRuntimePO.setExtend_property(templatePO.getExtend_property());
        
        // current step
        processRuntimeTO.setCurrentAllStepRuntimeTOs(new ArrayList<>());
        // The new step runtime is both the only entry of the all-current list and the current step
        // runtime, so both paths reach the same object.
        StepRuntimeTO stepRuntimeTO = new StepRuntimeTO();
        processRuntimeTO.getCurrentAllStepRuntimeTOs().add(stepRuntimeTO);

        StepRuntimePO stepRuntimePO = new StepRuntimePO();
        stepRuntimeTO.setStepRuntimePO(stepRuntimePO);
        processRuntimeTO.setCurrentStepRuntimeTO(stepRuntimeTO);

        stepRuntimePO.setStep_runtime_id(GuidGenarator.createGuid());
        stepRuntimePO.setProcess_runtime_id(processRuntimePO.getProcess_runtime_id());
        // An empty last_step_runtime_id marks this as the first step runtime;
        // CommunicateSubmitAction follows this field back to the previous step.
        stepRuntimePO.setLast_step_runtime_id("");
        stepRuntimePO.setUpdate_date(new Date());
        stepRuntimePO.setIs_current(1);
        stepRuntimePO.setCreate_date(new Date());
        stepRuntimePO.setStep_id(actionHandleContextTO.getCurrentStep().getStep_id());
        // The request's next_step_args are stored on the step runtime exactly as received.
        stepRuntimePO.setNext_step_args(actionHandleContextTO.getActionHandleContextVO().getNext_step_args());
        stepRuntimePO.setStep_runtime_status(0);

        // current node
        stepRuntimeTO.setNodeRuntimeTOs(new ArrayList<>());
        // Exactly one node is created, for the initiating user, with an empty hand_action and
        // status 0.
        NodeRuntimeTO nodeRuntimeTO = new NodeRuntimeTO();
        stepRuntimeTO.getNodeRuntimeTOs().add(nodeRuntimeTO);

        NodeRuntimePO nodeRuntimePO = new NodeRuntimePO();
        nodeRuntimeTO.setNodeRuntimePO(nodeRuntimePO);

        nodeRuntimePO.setNode_runtime_id(GuidGenarator.createGuid());
        // The node is linked to the step runtime through the GUID generated just above.
        nodeRuntimePO.setStep_runtime_id(stepRuntimePO.getStep_runtime_id());
        nodeRuntimePO.setAuditor(actionHandleContextTO.getActionHandleContextVO().getUserId());
        nodeRuntimePO.setAuditor_name(actionHandleContextTO.getActionHandleContextVO().getUserName());
        nodeRuntimePO.setBusiness_data(actionHandleContextTO.getActionHandleContextVO().getBusiness_data());
        nodeRuntimePO.setAction_ui_data(actionHandleContextTO.getActionHandleContextVO().getAction_ui_data());
        nodeRuntimePO.setHand_action("");
        nodeRuntimePO.setNode_runtime_status(0);
        nodeRuntimePO.setCreate_date(new Date());
        nodeRuntimePO.setUpdate_date(new Date());

        // current pending
        nodeRuntimeTO.setProcessPendingPOs(new ArrayList<>());
        // The pending item mirrors the node: same user, linked through node_runtime_id, and tied
        // to the new process through process_runtime_id.
        ProcessPendingPO processPendingPO = new ProcessPendingPO();
        nodeRuntimeTO.getProcessPendingPOs().add(processPendingPO);

        processPendingPO.setProcess_pending_id(GuidGenarator.createGuid());
        processPendingPO.setProcess_runtime_id(processRuntimePO.getProcess_runtime_id());
        processPendingPO.setIs_deleted(0);
        processPendingPO.setAuditor_id(actionHandleContextTO.getActionHandleContextVO().getUserId());
        processPendingPO.setAuditor_name(actionHandleContextTO.getActionHandleContextVO().getUserName());
        processPendingPO.setPending_status(0);
        processPendingPO.setNode_runtime_id(nodeRuntimePO.getNode_runtime_id());
        processPendingPO.setPending_type(0);
        processPendingPO.setCreate_date(new Date());
        processPendingPO.setUpdate_date(new Date());
    }

    @Override
    public boolean endCurrentStep(ActionHandleContextTO actionHandleContextTO) {
        // Creation always ends the initiating step; DraftAction overrides this to return false.
        return true;
    }

    @Override
    public String getCurrentNodeRuntimeId(ActionHandleContextTO actionHandleContextTO) {
        // Index 0 is the single node built in loadProcessRuntime; an empty node list makes get(0)
        // throw IndexOutOfBoundsException.
        return actionHandleContextTO.getProcessRuntime().getCurrentStepRuntimeTO().getNodeRuntimeTOs().get(0)
                .getNodeRuntimePO().getNode_runtime_id();
    }
}
