/*
 * Exposes workflow runtime operations as ApiResult responses, mostly by calling
 * IWorkflowRuntimeService and wrapping its return value with success set to true. getCurrentStep
 * does the most work. It may first mark a type-1 pending item as read and redirect the request to
 * that item's runtime node. It then copies selected fields from the service's step map and, while
 * a pending id is still present, trims the node's StepActions JSON by ActionKind and
 * next_step_args and adds copy-to data. handleAction is the only method that catches exceptions,
 * and listTemplates queries the template table directly through MyBatis-Plus instead of the
 * runtime service.
 */
package cyviren.workflow.sdk.api.impls;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

import cyviren.workflow.sdk.api.interfaces.IWorkflowRuntimeApi;
import cyviren.workflow.sdk.api.vos.ActionHandleContextVO;
import cyviren.workflow.sdk.api.vos.RuntimeCurrentStepVO;
import cyviren.workflow.sdk.api.vos.RuntimeGraphVO;
import cyviren.workflow.sdk.api.vos.RuntimeNextStepVO;
import cyviren.workflow.sdk.api.vos.RuntimeRejectStepVO;
import cyviren.workflow.sdk.common.returns.ApiResult;
import cyviren.workflow.sdk.persistence.pos.ProcessPendingPO;
import cyviren.workflow.sdk.persistence.pos.TemplatePO;
import cyviren.workflow.sdk.service.impls.ProcessPendingServiceImpl;
import cyviren.workflow.sdk.service.impls.TemplateServiceImpl;
import cyviren.workflow.sdk.service.interfaces.IBaseMapperService;
import cyviren.workflow.sdk.service.interfaces.IWorkflowRuntimeService;

/**
 * 运行流程工作流api层接口实现类
 */
@Component("WorkflowRuntimeApiImpl")
public class WorkflowRuntimeApiImpl implements IWorkflowRuntimeApi {

    /**
     * Wrapper whose getServiceImpl() supplies the MyBatis-Plus template service that listTemplates
     * uses for its direct table query.
     */
    @Autowired
    IBaseMapperService<TemplateServiceImpl> templateServiceImpl;

    /**
     * Runtime service that every method except listTemplates delegates to.
     */
    @Autowired
    IWorkflowRuntimeService workflowRuntimeService;

    /**
     * Gives access to pending records; getCurrentStep reads one by id and may update it.
     */
    @Autowired
    IBaseMapperService<ProcessPendingServiceImpl> processPendingServiceImpl;

    @Override
    public ApiResult getGraph(RuntimeGraphVO runtimeGraphVO) {
        // The graph returned by the service is nested under the key graph_content rather than
        // being the service result itself.
        ApiResult apiResult = new ApiResult();
        Map<String, Object> serviceResultMap = new HashMap<>();
        serviceResultMap.put("graph_content", workflowRuntimeService.getGraph(runtimeGraphVO));
        apiResult.setServiceResult(serviceResultMap);
        apiResult.setSuccess(true);
        return apiResult;
    }

    @Override
    public ApiResult getFirstStep(String template_id) {
        ApiResult apiResult = new ApiResult();
        // The first step for the template becomes the service result directly, without a wrapping
        // map.
        apiResult.setServiceResult(workflowRuntimeService.getFirstStep(template_id));
        apiResult.setSuccess(true);
        return apiResult;
    }

    @Override
    public ApiResult getCurrentStep(RuntimeCurrentStepVO runtimeCurrentStepVO) {
        ApiResult apiResult = new ApiResult();
        HashMap<String, Object> serviceResultHashMap = new HashMap<>();
        HashMap<String, Object> currentStepInfo = new HashMap<>();
        /**
         * pending_type 是1 时更新待办状态, 替换node_runtime_id 并清空process_pending_id
         * 其他pending_type 不修改状态
         */
        if (!StringUtils.isEmpty(runtimeCurrentStepVO.getProcess_pending_id())) {
            // A pending id that matches no record is ignored, so the VO keeps the caller's values
            // for the service lookup below.
            ProcessPendingPO processPendingPO = processPendingServiceImpl.getServiceImpl().getById(runtimeCurrentStepVO.getProcess_pending_id());
            if (processPendingPO != null) {
                // pending_type is echoed into the result for every found record, whatever its
                // type.
                serviceResultHashMap.put("pending_type", processPendingPO.getPending_type());
                if (processPendingPO.getPending_type() == 1) {

                    // Only a status of 0 is moved to 1 and saved with a fresh update date; records
                    // at any other status are not written again.
                    if (processPendingPO.getPending_status() == 0) {
                        processPendingPO.setPending_status(1);
                        processPendingPO.setUpdate_date(new Date());
                        processPendingServiceImpl.getServiceImpl().saveOrUpdate(processPendingPO);
                    }

                    // Switching to the pending record's node and clearing the pending id makes the
                    // action filtering block below skip, so type-1 callers get no step_actions, cc
                    // or step_extend_property entries.
                    runtimeCurrentStepVO.setNode_runtime_id(processPendingPO.getNode_runtime_id());
                    runtimeCurrentStepVO.setProcess_pending_id(null);
                }
            }

        }

        // A null map from the service ends the request as a failure with the message that the node
        // has been handled or does not exist, and no summary is fetched.
        HashMap<String, Object> currentStepDataHashMap = (HashMap<String, Object>) workflowRuntimeService.getCurrentStep(runtimeCurrentStepVO);
        if (currentStepDataHashMap == null) {
            apiResult.setSuccess(false);
            apiResult.setMsg("流程节点已处理或不存在");
            return apiResult;
        }


        // hand_action 为13或14时, business_data取节点自身的数据
        String hand_action = String.valueOf(currentStepDataHashMap.get("hand_action"));


        // Only these six fields plus business_data are copied from the service map; step_json and
        // next_step_args are used below but not returned.
        currentStepInfo.put("extend_property", currentStepDataHashMap.get("extend_property"));
        currentStepInfo.put("step_id", currentStepDataHashMap.get("step_id"));
        currentStepInfo.put("step_name", currentStepDataHashMap.get("step_name"));
        currentStepInfo.put("step_type", currentStepDataHashMap.get("step_type"));
        currentStepInfo.put("node_runtime_id", currentStepDataHashMap.get("node_runtime_id"));
        currentStepInfo.put("template_id", currentStepDataHashMap.get("template_id"));


        // String.valueOf turns a missing hand_action into "null", so an absent value falls to the
        // business_data branch.
        if ("13".equals(hand_action) || "14".equals(hand_action)) {
            currentStepInfo.put("business_data", currentStepDataHashMap.get("node_business_data"));
        } else {
            currentStepInfo.put("business_data", currentStepDataHashMap.get("business_data"));
        }


        // 仅当仍带有process_pending_id时过滤可用操作
        if (!StringUtils.isEmpty(runtimeCurrentStepVO.getProcess_pending_id())) {
            // step_json holds an object whose Json member describes the node, with StepActions
            // keyed as action_<id> and an ActionKind value.
            String stepJsonString = currentStepDataHashMap.get("step_json").toString();
            if (!StringUtils.isEmpty(stepJsonString)) {
                JSONObject jsonObject = new JSONObject(stepJsonString);

                JSONObject nodeJsonObject = jsonObject.getJSONObject("Json");
                if (nodeJsonObject != null) {
                    JSONObject stepActions = nodeJsonObject.getJSONObject("StepActions");
                    // The ActionKind rules run first and the next_step_args rules below narrow
                    // whatever is left; for example ActionKind 2 with action_id 3 first keeps only
                    // action_5, 6, 8 and 14, then keeps only action_4, leaving StepActions empty.
                    if ("0".equals(nodeJsonObject.getString("ActionKind"))) {
                        // ActionKind为0: 移除action_0和action_13
                        if (stepActions.has("action_0")) {
                            stepActions.remove("action_0");
                        }

                        if (stepActions.has("action_13")) {
                            stepActions.remove("action_13");
                        }


                    } else if ("1".equals(nodeJsonObject.getString("ActionKind"))) {
                        // ActionKind为1: 移除action_5
                        if (stepActions.has("action_5")) {
                            stepActions.remove("action_5");
                        }

                    } else if ("2".equals(nodeJsonObject.getString("ActionKind"))) {
                        // ActionKind为2: 只保留action_5、action_6、action_8、action_14
                        Iterator<String> iterator = stepActions.keys();
                        // Because the iterator restarts after each removal, kept keys are
                        // revisited but skipped, so the loop ends once only these four remain; for
                        // keys action_0 and action_5 it removes action_0, restarts, keeps action_5
                        // and stops.
                        List<String> permitActions = Arrays.asList("action_5", "action_6", "action_8", "action_14");
                        if (iterator != null) {
                            while (iterator.hasNext()) {
                                String actionKey = iterator.next();
                                if (!permitActions.contains(actionKey)) {
                                    stepActions.remove(actionKey);
                                    // 删除后重新获取迭代器, 避免迭代已删除的键时抛出JSONException
                                    iterator = stepActions.keys();
                                }
                            }
                        }
                    }
                    // 存在next_step_args时按action_id只保留对应操作
                    if (!StringUtils.isEmpty(currentStepDataHashMap.get("next_step_args"))) {
                        // The value is URL-decoded before it is parsed as JSON that must contain
                        // action_id.
                        String next_step_args = String.valueOf(currentStepDataHashMap.get("next_step_args"));
                        next_step_args = URLDecoder.decode(next_step_args);
                        JSONObject nextStepArgs = new JSONObject(next_step_args);
                        // 只保留action_4
                        if ("3".equals(nextStepArgs.getString("action_id"))) {

                            Iterator<String> iterator = stepActions.keys();
                            if (iterator != null) {
                                while (iterator.hasNext()) {
                                    String actionKey = iterator.next();
                                    // Same restart-after-removal loop as above, here keeping
                                    // action_4 alone.
                                    if (!"action_4".equals(actionKey)) {
                                        stepActions.remove(actionKey);
                                        iterator = stepActions.keys();
                                    }
                                }
                            }

                        } else if ("27".equals(nextStepArgs.getString("action_id"))) {
                            // 只保留action_28
                            Iterator<String> iterator = stepActions.keys();
                            // Same loop again, keeping action_28 alone.
                            if (iterator != null) {
                                while (iterator.hasNext()) {
                                    String actionKey = iterator.next();
                                    if (!"action_28".equals(actionKey)) {
                                        stepActions.remove(actionKey);
                                        iterator = stepActions.keys();
                                    }
                                }
                            }
                        }
                    } else if ("1".equals(nodeJsonObject.getString("ActionKind"))) {
                       /* ActionKind为1且无next_step_args时
                        移除action_4和action_28
                        */
                        if (stepActions.has("action_4")) {
                            // This branch hangs off the next_step_args check, so it runs only when
                            // next_step_args is empty and ActionKind is 1, on top of the action_5
                            // removal done earlier.
                            stepActions.remove("action_4");

                        }

                        if (stepActions.has("action_28")) {
                            stepActions.remove("action_28");

                        }

                    }


                    // The filtered StepActions are returned as a JSON string, not as a nested
                    // object.
                    currentStepInfo.put("step_actions", stepActions.toString());
                    //添加抄送信息
                    HashMap<String, Object> cc = new HashMap<>();
                    // ccType and ccAppend are read with opt, so they are stored as null when the
                    // node lacks them.
                    cc.put("ccType", nodeJsonObject.opt("ccType"));
                    JSONArray ccs = null;
                    // The ccs key is added only when the node has a non-null ccs member; an empty
                    // array becomes an empty list and a filled one a plain Java list.
                    if (!nodeJsonObject.isNull("ccs")) {
                        ccs = nodeJsonObject.getJSONArray("ccs");
                        if (ccs != null && ccs.length() > 0) {
                            cc.put("ccs", ccs.toList());
                        } else {
                            cc.put("ccs", Collections.EMPTY_LIST);
                        }
                    }
                    cc.put("ccAppend", nodeJsonObject.opt("ccAppend"));
                    currentStepInfo.put("cc", cc);
                    //附加节点扩展属性
                    if (nodeJsonObject.has("extend_property")) {
                        // The node's own extend_property goes under step_extend_property, separate
                        // from the extend_property copied from the service map.
                        currentStepInfo.put("step_extend_property", nodeJsonObject.getString("extend_property"));
                    }
                }
            }
        }

        serviceResultHashMap.put("current_step_info", currentStepInfo);
        // The summary uses the VO as possibly changed above, so for a type-1 pending item it sees
        // that item's node and no pending id.
        serviceResultHashMap.put("current_step_info_summary", workflowRuntimeService.getCurrentStepSummary(runtimeCurrentStepVO));
        apiResult.setServiceResult(serviceResultHashMap);
        apiResult.setSuccess(true);

        return apiResult;
    }

    @Override
    public ApiResult getNextStep(RuntimeNextStepVO runtimeNextStepVO) {
        ApiResult apiResult = new ApiResult();
        HashMap<String, Object> serviceResult = new HashMap<>();
        // Next steps are returned under the key steps.
        serviceResult.put("steps", workflowRuntimeService.getNextStep(runtimeNextStepVO));
        apiResult.setServiceResult(serviceResult);
        apiResult.setSuccess(true);
        return apiResult;
    }

    @Override
    public ApiResult getRejectStep(RuntimeRejectStepVO runtimeRejectStepVO) {
        ApiResult apiResult = new ApiResult();
        HashMap<String, Object> serviceResult = new HashMap<>();
        // Reject steps use the same steps key as next steps.
        serviceResult.put("steps", workflowRuntimeService.getRejectStep(runtimeRejectStepVO));
        apiResult.setServiceResult(serviceResult);
        apiResult.setSuccess(true);
        return apiResult;
    }

    @Override
    public ApiResult handleAction(ActionHandleContextVO actionHandleContextVO) {
        ApiResult apiResult = new ApiResult();
        try {
            workflowRuntimeService.handleAction(actionHandleContextVO);
            // On success the service result is the same context object that was handed to the
            // service.
            apiResult.setServiceResult(actionHandleContextVO);
            apiResult.setSuccess(true);

        } catch (Exception e) {
            // Any exception becomes a failed result carrying its message; the stack trace is
            // printed and nothing is rethrown.
            apiResult.setMsg(e.getMessage());
            apiResult.setSuccess(false);
            e.printStackTrace();
        }

        return apiResult;
    }

    @Override
    public ApiResult getProcessStepPath(String node_runtime_id) {

        ApiResult apiResult = new ApiResult();
        apiResult.setServiceResult(workflowRuntimeService.getProcessStepPath(node_runtime_id));
        apiResult.setSuccess(true);
        return apiResult;
    }

    @Override
    public ApiResult listTemplates(String kind_id) {
        ApiResult apiResult = new ApiResult();
        QueryWrapper<TemplatePO> queryWrapper = new QueryWrapper<>();
        // Only templates that are not deleted, are active and belong to the given kind are listed,
        // ordered by ascending order_no.
        queryWrapper.eq("is_delete", 0);
        queryWrapper.eq("is_active", 1);
        queryWrapper.eq("kind_id", kind_id);
        queryWrapper.orderByAsc("order_no");
        apiResult.setServiceResult(templateServiceImpl.getServiceImpl().list(queryWrapper));
        apiResult.setSuccess(true);
        return apiResult;
    }
}
