/*
 * Registered as ACTION_28, it keeps AbstractAction's behaviour except that the current step ends
 * only once at most one node runtime remains in it.
 */
package cyviren.workflow.sdk.engine.impls.actions;

import org.springframework.stereotype.Component;

import cyviren.workflow.sdk.engine.tos.ActionHandleContextTO;

@Component("ACTION_28")
public class AddSignatureSubmitAction extends AbstractAction{
   
    @Override
    public boolean endCurrentStep(ActionHandleContextTO actionHandleContextTO){
        // With two or more node runtimes still attached, the step stays open for the other
        // handlers.
        if (actionHandleContextTO.getProcessRuntime().getCurrentStepRuntimeTO().getNodeRuntimeTOs().size() <= 1){
            return true;
        }else{
            return false;
        }
    }

}
