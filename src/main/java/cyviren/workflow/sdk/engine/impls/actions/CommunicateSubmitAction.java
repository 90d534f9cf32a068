/*
 * Ends the current step only when at most one node runtime remains and never ends the process. It
 * fires one next step back to the graph step named by the request's current_step_id. The auditor
 * of that step comes from the database: it is the handler of the node runtime that belongs to the
 * previous step runtime, has status 1 and has hand_action "3". The injected service wrapper runs
 * that MyBatis-Plus query.
 */
package cyviren.workflow.sdk.engine.impls.actions;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import cyviren.workflow.sdk.engine.tos.ActionHandleContextTO;
import cyviren.workflow.sdk.engine.tos.AuditorTO;
import cyviren.workflow.sdk.engine.tos.NextStepTO;
import cyviren.workflow.sdk.persistence.pos.GraphStepPO;
import cyviren.workflow.sdk.persistence.pos.NodeRuntimePO;
import cyviren.workflow.sdk.service.impls.NodeRuntimeServiceImpl;
import cyviren.workflow.sdk.service.interfaces.IBaseMapperService;

@Component("ACTION_4")
public class CommunicateSubmitAction extends AbstractAction {
    /**
     * Wrapper whose getServiceImpl() supplies the node runtime service used for the getMap query
     * in fireNextStep.
     */
    @Autowired
    IBaseMapperService<NodeRuntimeServiceImpl> nodeRuntimeServiceImpl;

    @Override
    public boolean endCurrentStep(ActionHandleContextTO actionHandleContextTO) {
        if (actionHandleContextTO.getProcessRuntime().getCurrentStepRuntimeTO().getNodeRuntimeTOs().size() <= 1){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public boolean endCurrentProcess(ActionHandleContextTO actionHandleContextTO) {
        return false;
    }

    @Override
    public boolean fireNextStep(ActionHandleContextTO actionHandleContextTO) {
        // The current step runtime records the step runtime it came from; the query below looks up
        // nodes in that earlier step.
        String last_step_runtime_id = actionHandleContextTO.getProcessRuntime().getCurrentStepRuntimeTO()
                .getStepRuntimePO().getLast_step_runtime_id();

        // The target step comes from the request's current step id, not from the runtime.
        String step_id = actionHandleContextTO.getActionHandleContextVO().getCurrent_step_id();

        QueryWrapper<NodeRuntimePO> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("step_runtime_id", last_step_runtime_id);
        // node_runtime_status is matched as the number 1 while hand_action is matched as the
        // string "3".
        queryWrapper.eq("node_runtime_status", 1);
        queryWrapper.eq("hand_action", "3");
        // Only these two columns are selected, so the resulting map is keyed by handler and
        // handler_name.
        queryWrapper.select("handler","handler_name");

        // MyBatis-Plus getMap returns the columns of a single row; if no row matches it yields
        // null, and the resultMap.get calls below then throw NullPointerException.
        Map<String, Object> resultMap = nodeRuntimeServiceImpl.getServiceImpl().getMap(queryWrapper);

        List<NextStepTO> nextStepsToFire = new ArrayList<>();
        List<GraphStepPO> graphStepPOs = actionHandleContextTO.getGraphSteps();

        NextStepTO nextStepTO = new NextStepTO();
        nextStepsToFire.add(nextStepTO);

        // 获取对应的节点
        for (int i = 0; i < graphStepPOs.size(); i++) {
            if (graphStepPOs.get(i).getStep_id().equals(step_id)) {
                nextStepTO.setGraphStep(graphStepPOs.get(i));
                break;
            }
        }
        nextStepTO.setAuditors(new ArrayList<>());

        AuditorTO auditorTO = new AuditorTO();

        // String.valueOf turns a missing column value into the text "null" instead of failing.
        auditorTO.setUser_id(String.valueOf(resultMap.get("handler")));
        auditorTO.setUser_name(String.valueOf(resultMap.get("handler_name")));

        nextStepTO.getAuditors().add(auditorTO);

        actionHandleContextTO.setNextStepsToFire(nextStepsToFire);

        // Returns true unconditionally, even when no graph step matched step_id.
        return true;
    }

}
