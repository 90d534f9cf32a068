/*
 * Answers workflow runtime queries and forwards runtime actions. Each lookup builds a fresh
 * parameter map keyed by the single identifier it filters on and passes it to WorkflowRuntimeDAO,
 * or reads records by key through the injected wrappers' getServiceImpl(). Lookups that accept
 * several identifiers check them in a fixed order and return null when none is set. getNextStep
 * first reads the node's stored next_step_args to possibly redirect routing, then filters outgoing
 * graph relations with a business-data expression calculator. handleAction wraps the request in a
 * transfer object and delegates it to the action handler.
 */
package cyviren.workflow.sdk.service.impls;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

import cyviren.workflow.sdk.api.vos.ActionHandleContextVO;
import cyviren.workflow.sdk.api.vos.RuntimeCurrentStepVO;
import cyviren.workflow.sdk.api.vos.RuntimeGraphVO;
import cyviren.workflow.sdk.api.vos.RuntimeNextStepVO;
import cyviren.workflow.sdk.api.vos.RuntimeRejectStepVO;
import cyviren.workflow.sdk.common.utils.StringUtil;
import cyviren.workflow.sdk.engine.impls.AbstractRelationExpressionCaculator;
import cyviren.workflow.sdk.engine.interfaces.IWorkflowActionHandler;
import cyviren.workflow.sdk.engine.tos.ActionHandleContextTO;
import cyviren.workflow.sdk.persistence.domain.WorkflowRuntimeDAO;
import cyviren.workflow.sdk.persistence.pos.GraphPO;
import cyviren.workflow.sdk.persistence.pos.GraphRelationPO;
import cyviren.workflow.sdk.persistence.pos.GraphStepPO;
import cyviren.workflow.sdk.persistence.pos.NodeRuntimePO;
import cyviren.workflow.sdk.persistence.pos.StepRuntimePO;
import cyviren.workflow.sdk.persistence.pos.TemplatePO;
import cyviren.workflow.sdk.service.interfaces.IBaseMapperService;
import cyviren.workflow.sdk.service.interfaces.IWorkflowRuntimeService;

/**
 * 普通运行时操作实现 / 查询相关实现.
 */
@Service
public class WorkflowRuntimeServiceImpl implements IWorkflowRuntimeService {
    @Autowired
    WorkflowRuntimeDAO workflowRuntimeDAO;
    /**
     * These wrappers expose getById, listByMap and listByIds through getServiceImpl(). Here they
     * resolve templates, graphs, graph steps, relations, node runtimes and step runtimes.
     */
    @Autowired
    IBaseMapperService<TemplateServiceImpl> templateServiceImpl;
    @Autowired
    IBaseMapperService<GraphServiceImpl> graphServiceImpl;
    @Autowired
    IBaseMapperService<GraphStepServiceImpl> graphStepServiceImpl;
    @Autowired
    IBaseMapperService<GraphRelationServiceImpl> graphRelationServiceImpl;
    @Autowired
    IBaseMapperService<ProcessRuntimeServiceImpl> processRuntimeServiceImpl;
    @Autowired
    IBaseMapperService<ProcessPendingServiceImpl> processPendingServiceImpl;
    @Autowired
    IBaseMapperService<StepRuntimeServiceImpl> stepRuntimeServiceImpl;
    @Autowired
    IBaseMapperService<NodeRuntimeServiceImpl> nodeRuntimeServiceImpl;
    /**
     * Every action passed to handleAction reaches this handler unchanged. This class does not
     * inspect the request first.
     */
    @Autowired
    IWorkflowActionHandler workflowActionHandler;
    /**
     * Used only in getNextStep, and only for relations whose relation_json is non-empty. It
     * evaluates that expression against the request's business data.
     */
    @Autowired
    AbstractRelationExpressionCaculator<RuntimeNextStepVO> businessDataRelationExpressionCaculatorImpl;

    /**
     * 查询流程运行时图内容, 可能是 {节点运行时ID, 待办ID, 模板ID}
     *
     * @param runtimeGraphVO - 流程审批图内容查询接口参数
     * @return 流程图内容信息
     */
    @Override
    public Object getGraph(RuntimeGraphVO runtimeGraphVO) {
        // 先判断待办ID
        if (StringUtil.isEmpty(runtimeGraphVO.getProcess_pending_id()) == false) {
            // The pending id wins. When both a pending id and a node runtime id are set, the node
            // runtime id is ignored, and the template id is used only when both are empty.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("process_pending_id", runtimeGraphVO.getProcess_pending_id());
            return workflowRuntimeDAO.getRuntimeGraphContentByProcessPendingId(params);
        } else if (StringUtil.isEmpty(runtimeGraphVO.getNode_runtime_id()) == false) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("node_runtime_id", runtimeGraphVO.getNode_runtime_id());
            return workflowRuntimeDAO.getRuntimeGraphContentByNodeRuntimeId(params);
        } else if(StringUtil.isEmpty(runtimeGraphVO.getTemplate_id()) == false) {
            // Resolves template, then graph by graph_id, and returns only graph_content. A missing
            // template or graph yields null instead of failing.
            TemplatePO templatePO = this.templateServiceImpl.getServiceImpl().getById(runtimeGraphVO.getTemplate_id());
            GraphPO graphPO = templatePO == null ? null : this.graphServiceImpl.getServiceImpl().getById(templatePO.getGraph_id());
            return graphPO == null ? null : graphPO.getGraph_content();
        } else {
           return null;
        }
    }

    /**
     * 获取模板对应入口步骤(第一步)
     *
     * @param template_id - 模板编号
     * @return 第一步的步骤信息
     */
    @Override
    public Object getFirstStep(String template_id) {
        // A null row from the DAO ends the method with null before any JSON is parsed.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("template_id", template_id);
        HashMap<String, Object> firstStepData = this.workflowRuntimeDAO.getFirstStep(params);
        if (firstStepData == null) {
            return null;
        }
        // Only these columns, the trimmed actions, the cc block and the optional extension are
        // copied into the response, so raw step_json is never returned.
        HashMap<String, Object> currentStepInfo = new HashMap<String, Object>();
        currentStepInfo.put("extend_property" ,firstStepData.get("extend_property"));
        currentStepInfo.put("step_id" ,firstStepData.get("step_id"));
        currentStepInfo.put("step_name" ,firstStepData.get("step_name"));
        currentStepInfo.put("step_type" ,firstStepData.get("step_type"));

        // 只把必要的属性传递给前端
        String stepJson = firstStepData.get("step_json").toString();
        JSONObject stepjsonObject = new JSONObject(stepJson);
        JSONObject stepJsonData = stepjsonObject.getJSONObject("Json");
        JSONObject stepActionJsonData = stepJsonData.getJSONObject("StepActions");

        // 第一步不提供以下动作
        if (stepActionJsonData.has("action_2") ){
            stepActionJsonData.remove("action_2");
        }
        if (stepActionJsonData.has("action_14") ){
            stepActionJsonData.remove("action_14");
        }
        if (stepActionJsonData.has("action_7")){
            stepActionJsonData.remove("action_7");
        }
        // Actions are serialized back to text, so callers receive step_actions as a JSON string,
        // not a nested object.
        currentStepInfo.put("step_actions", stepActionJsonData.toString());
        // 消息抄送
        HashMap<String, Object> cc = new HashMap<String, Object>();
        // opt returns null for a missing key, so ccType and ccAppend may map to null.
        cc.put("ccType", stepJsonData.opt("ccType"));
        JSONArray ccs = null;
        // If ccs is absent or JSON null, no ccs key is added. An empty array becomes an empty
        // list, and a non-empty array becomes plain Java lists and maps via toList(). For example,
        // ccs:[] gives ccs -> [].
        if (stepJsonData.isNull("ccs") == false) {
            ccs = stepJsonData.getJSONArray("ccs");
            if (ccs != null && ccs.length() > 0){
                cc.put("ccs", ccs.toList());
            } else {
                cc.put("ccs", Collections.EMPTY_LIST);
            }
        }
        cc.put("ccAppend", stepJsonData.opt("ccAppend"));
        currentStepInfo.put("cc", cc);
        // 步骤的拓展属性返回给前端
        if (stepJsonData.has("extend_property")) {
            currentStepInfo.put("step_extend_property", stepJsonData.getString("extend_property"));
        }
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("current_step_info", currentStepInfo);
        return result;
    }

    /**
     * 获取运行时对应当前步骤, 与提供的节点编号或者待办编号关联
     *
     * @param runtimeCurrentStepVO - 流程审批图内容查询接口参数
     * @return 当前步骤信息
     */
    @Override
    public Object getCurrentStep(RuntimeCurrentStepVO runtimeCurrentStepVO) {
        // Unlike getGraph, the node runtime id is checked first here, so the pending id is ignored
        // when both are supplied.
        if (StringUtil.isEmpty(runtimeCurrentStepVO.getNode_runtime_id()) == false) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("node_runtime_id", runtimeCurrentStepVO.getNode_runtime_id());
            return workflowRuntimeDAO.getCurrentStepByNodeRuntimeId(params);
        } else if (StringUtil.isEmpty(runtimeCurrentStepVO.getProcess_pending_id()) == false) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("process_pending_id", runtimeCurrentStepVO.getProcess_pending_id());
            return workflowRuntimeDAO.getCurrentStepByPendingId(params);
        } else {
            return null;
        }
    }

    /**
     * 获得下一步骤,从当前步骤对应的step_relation关系表中获取到(当前步骤到下一步骤关系), 以及判断满足基于业务数据表达式条件获取到所有步骤, 返回给发起人选择
     *
     * @param runtimeNextStepVO - 流程审批图内容查询接口参数
     * @return 下一步步骤信息, 一般是list, 因为有多分支走向
     */
    @Override
    public Object getNextStep(RuntimeNextStepVO runtimeNextStepVO) {
        // This local may be replaced by a reject target below, which is why routing reads it
        // instead of the VO.
        String current_step_id = runtimeNextStepVO.getCurrent_step_id();
        String node_runtime_id = runtimeNextStepVO.getNode_runtime_id();
        // Reject routing is applied only when a node runtime id of an existing node is supplied.
        // Otherwise the next steps are always computed from current_step_id.
        if (StringUtil.isEmpty(node_runtime_id) == false) {
            // 如果是驳回类型操作
            // 步骤运行时表, 记录了上一步走向的操作类型以及被驳回到的步骤
            NodeRuntimePO nodeRuntimePO = this.nodeRuntimeServiceImpl.getServiceImpl().getById(node_runtime_id);
            StepRuntimePO stepRuntimePO = nodeRuntimePO == null ? null : this.stepRuntimeServiceImpl.getServiceImpl().getById(nodeRuntimePO.getStep_runtime_id());
            String next_step_args = stepRuntimePO == null ? null : stepRuntimePO.getNext_step_args();
            if (StringUtil.isEmpty(next_step_args) == false) {
                // The stored value is URL-encoded, and this single-argument decode uses the
                // platform default charset. The decoded text must be a JSON object with a string
                // action_id, or getString throws JSONException.
                next_step_args = URLDecoder.decode(next_step_args);
                JSONObject jsonObject = new JSONObject(next_step_args);
                String actionId = jsonObject.getString("action_id");
                // Only action_id 6 can change routing. Any other value falls through to the
                // relation lookup from the supplied current step.
                if ("6".equals(actionId)) {
                    // Both keys are required once action_id is 6. back_type chooses between
                    // returning the target step directly and searching onward from it.
                    String back_step_id = jsonObject.getString("back_step_id");
                    String back_type = jsonObject.getString("back_type");
                    switch (back_type) {
                        // Returns a one-element list of maps carrying four step fields, so callers
                        // always get a list. Its elements are maps here but GraphStepPO records on
                        // the normal path.
                        case "1":
                            // 驳回到 (指定步骤)
                            GraphStepPO graphStepPO = this.graphStepServiceImpl.getServiceImpl().getById(back_step_id);
                            List<HashMap<String, Object>> stepsList = new ArrayList<HashMap<String, Object>>();
                            HashMap<String, Object> stepHashMap = new HashMap<String, Object>();
                            stepHashMap.put("step_id", graphStepPO.getStep_id());
                            stepHashMap.put("step_name", graphStepPO.getStep_name());
                            stepHashMap.put("step_type", graphStepPO.getStep_type());
                            stepHashMap.put("step_json", graphStepPO.getStep_json());
                            stepsList.add(stepHashMap);
                            return stepsList;
                        case "3":
                            // 从驳回到的步骤开始查找下一步
                            current_step_id = back_step_id;
                           break;
                        default:
                            break;
                    }
                }
            }
        }
        // 获取到该步骤到下一步骤映射关系
        HashMap<String, Object> columnMap = new HashMap<String, Object>();
        // Relations are matched by source_step_id alone. The order listByMap returns decides the
        // order of stepIds.
        columnMap.put("source_step_id", current_step_id);
        List<GraphRelationPO> currentStepRelations = this.graphRelationServiceImpl.getServiceImpl().listByMap(columnMap);
        // 获取到下一步骤节点ID
        List<String> stepIds = new ArrayList<String>();
        if (currentStepRelations != null && currentStepRelations.size() > 0) {
            GraphRelationPO graphRelationPO = null;
            // Each relation is tested on its own, so a branching step can yield several targets.
            // An empty relation_json short-circuits the || and skips the calculator.
            for(int i = 0; i < currentStepRelations.size(); i++){
                graphRelationPO = currentStepRelations.get(i);
                // 如果当前下一步是空的, 那么必然是可以直接走到
                // 如果不为空, 由业务数据表达式去判断, 判断为true才可以
                if (StringUtil.isEmpty(graphRelationPO.getRelation_json()) == true
                        || this.businessDataRelationExpressionCaculatorImpl.calculate(runtimeNextStepVO, graphRelationPO) == true) {
                    // Example: relations S1->S2 with empty JSON and S1->S3 whose expression is
                    // false leave stepIds as [S2].
                    stepIds.add(graphRelationPO.getTarget_step_id());
                }
            }
        }
        // 根据下一步骤ID去查询将下一步完整信息返回
        if (stepIds.size() > 0) {
            // When nothing qualifies, an empty list rather than null is returned, so callers can
            // iterate without a null check.
            return this.graphStepServiceImpl.getServiceImpl().listByIds(stepIds);
        } else {
            return new ArrayList<GraphStepPO>();
        }
    }

    /**
     * 获得驳回步骤, 驳回到当前步骤(包含回到发起人), 驳回上一步
     *
     * @param runtimeRejectStepVO - 流程审批图内容查询接口参数
     * @return 驳回步骤信息
     */
    @Override
    public Object getRejectStep(RuntimeRejectStepVO runtimeRejectStepVO) {
        // element_ids holds comma-separated reject element ids.
        String reject_element_ids  = runtimeRejectStepVO.getElement_ids();
        String current_step_id = runtimeRejectStepVO.getCurrent_step_id();
        String node_runtime_id = runtimeRejectStepVO.getNode_runtime_id();
        // 没有驳回元素ID时直接返回
        if (StringUtil.isEmpty(reject_element_ids) == true) {
            // Empty element ids return null before any query runs.
            return null;
        }
        // 根据驳回元素ID以及当前步骤ID查询可驳回到的步骤
        String[] reject_element_ids_arr = StringUtils.delimitedListToStringArray(reject_element_ids, ",");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("step_id", current_step_id);
        params.put("reject_element_ids_arr", reject_element_ids_arr);
        List<HashMap<String, Object>> steps = this.workflowRuntimeDAO.getBackStepInfo(params);

        // 查询运行时对应此次单据选择过的执行人
        params = new HashMap<String, Object>();
        // A new map is built so that the history query receives only node_runtime_id.
        params.put("node_runtime_id", node_runtime_id);
        List<HashMap<String, Object>> historyAuditors = this.workflowRuntimeDAO.getBackStepInfoHistoryAuditor(params);
        // 合并信息到步骤中
        if (steps != null && steps.size() > 0 && historyAuditors != null && historyAuditors.size() > 0) {
            for (int i = 0; i < steps.size(); i++) {
                for (int j = 0; j < historyAuditors.size(); j++) {
                    // Ids are compared as strings through String.valueOf, so numeric 7 and text
                    // "7" match. The break means the first matching auditor's handler and
                    // handler_name are copied.
                    if (String.valueOf(steps.get(i).get("step_id")).equals(String.valueOf(historyAuditors.get(j).get("step_id")))) {
                        steps.get(i).put("handler", historyAuditors.get(j).get("handler"));
                        steps.get(i).put("handler_name", historyAuditors.get(j).get("handler_name"));
                        break;
                    }
                }
            }
        }
        // The DAO rows are changed in place and returned. Rows with no matching auditor carry no
        // handler keys.
        return steps;
    }

    /**
     * 获得流程实例步骤串联路径, 包括步骤的名称
     *
     * @param node_runtime_id - 节点运行时ID
     * @return 流程实例步骤串联路径, 包括步骤的名称
     */
    @Override
    public Object getProcessStepPath(String node_runtime_id) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The id is passed through without an empty check, so the DAO receives it as given.
        params.put("node_runtime_id", node_runtime_id);
        return workflowRuntimeDAO.getProcessRuntimeStepPath(params);
    }

    /**
     * 获得流程审批图当前步骤操作信息, 传入进行到的节点信息或者待办id
     *
     * @param runtimeCurrentStepVO - 流程审批图内容查询接口参数
     * @return 当前步骤信息
     */
    @Override
    public Object getCurrentStepSummary(RuntimeCurrentStepVO runtimeCurrentStepVO) {
        // Uses the same priority as getCurrentStep: node runtime id first, then pending id,
        // otherwise null.
        if (StringUtil.isEmpty(runtimeCurrentStepVO.getNode_runtime_id()) == false) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("node_runtime_id", runtimeCurrentStepVO.getNode_runtime_id());
            return workflowRuntimeDAO.getCurrentStepSummaryByNodeRuntimeId(params);
        } else if (StringUtil.isEmpty(runtimeCurrentStepVO.getProcess_pending_id()) == false) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("process_pending_id", runtimeCurrentStepVO.getProcess_pending_id());
            return workflowRuntimeDAO.getCurrentStepSummaryByPendingId(params);
        } else {
            return null;
        }
    }

    /**
     * 操作流程实例方法, 交由动作处理器处理
     *
     * @param actionHandleContextVO - 动作处理上下文接口参数
     */
    @Override
    public void handleAction(ActionHandleContextVO actionHandleContextVO) throws Exception {
        // VO转TO
        ActionHandleContextTO actionHandleContextTO = new ActionHandleContextTO();
        // The VO is stored inside the TO as is. Any exception from the handler propagates through
        // the throws clause.
        actionHandleContextTO.setActionHandleContextVO(actionHandleContextVO);
        this.workflowActionHandler.handAction(actionHandleContextTO);
    }
}
