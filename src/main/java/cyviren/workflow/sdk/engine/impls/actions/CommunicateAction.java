/*
 * Ends the current step without ending the process and fires one next step built from the
 * request's next_step_args. That argument is a URL-decoded JSON object that names the target step
 * under communicate_step_id and lists recipients under communicates. Each recipient's id and name
 * become an auditor of that step. The single-entry list is stored on the context as the steps to
 * fire.
 */
package cyviren.workflow.sdk.engine.impls.actions;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Component;

import cyviren.workflow.sdk.engine.tos.ActionHandleContextTO;
import cyviren.workflow.sdk.engine.tos.AuditorTO;
import cyviren.workflow.sdk.engine.tos.NextStepTO;
import cyviren.workflow.sdk.persistence.pos.GraphStepPO;

/**
 * 传阅动作，转发到对应传阅人那里
 */
@Component("ACTION_3")
public class CommunicateAction extends AbstractAction {

    @Override
    public boolean endCurrentStep(ActionHandleContextTO actionHandleContextTO) {
        return true;
    }

    @Override
    public boolean endCurrentProcess(ActionHandleContextTO actionHandleContextTO) {
        return false;
    }

    @Override
    public boolean fireNextStep(ActionHandleContextTO actionHandleContextTO) {
        String next_step_args = actionHandleContextTO.getActionHandleContextVO().getNext_step_args();

        // The arguments arrive URL-encoded and are decoded before JSON parsing; getString and
        // getJSONArray throw JSONException if a key is missing.
        next_step_args = URLDecoder.decode(next_step_args);
        JSONObject nextStepArgs = new JSONObject(next_step_args);

        String communicate_step_id = nextStepArgs.getString("communicate_step_id");
        JSONArray communicates = nextStepArgs.getJSONArray("communicates");

        List<NextStepTO> nextStepsToFire = new ArrayList<>();
        List<GraphStepPO> graphStepPOs = actionHandleContextTO.getGraphSteps();


        // The entry is added before the graph is searched, so it is fired even when no graph step
        // matches communicate_step_id, with no graph step set.
        NextStepTO nextStepTO = new NextStepTO();
        nextStepsToFire.add(nextStepTO);

        // 获取对应的节点
        for (int i = 0; i < graphStepPOs.size(); i++) {
            if (graphStepPOs.get(i).getStep_id().equals(communicate_step_id)) {
                nextStepTO.setGraphStep(graphStepPOs.get(i));
                break;
            }
        }
        nextStepTO.setAuditors(new ArrayList<>());

        if (communicates.length() > 0){
            for (int i = 0; i < communicates.length(); i++) { 
                // Each array element is turned into text and parsed again, so every element must
                // be a JSON object with string fields id and name.
                JSONObject communicate = new JSONObject(String.valueOf(communicates.get(i)));

                AuditorTO auditorTO = new AuditorTO();

                auditorTO.setUser_id(communicate.getString("id"));
                auditorTO.setUser_name(communicate.getString("name"));

                nextStepTO.getAuditors().add(auditorTO);
            }
        }

        actionHandleContextTO.setNextStepsToFire(nextStepsToFire);

        // The list always holds the single entry added above, so this branch always returns true.
        if (nextStepsToFire.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

}
