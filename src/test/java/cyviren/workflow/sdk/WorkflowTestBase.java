/*
 * Boots a minimal host around the SDK configuration and hands subclasses the APIs and services,
 * plus builders for test data. newTemplate makes a kind and template, and saveGraph or linearGraph
 * stores a graph and answers element_id to step_id. vo and at build action contexts, and act runs
 * the engine's action steps inside one transaction. Tests usually chain newTemplate, linearGraph
 * and start, then openNode and at to act as the next auditor. Rows are committed to a real
 * database, so each helper keys its data by fresh ids.
 */
package cyviren.workflow.sdk;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.transaction.support.TransactionTemplate;

import cyviren.workflow.sdk.api.interfaces.IProcessManagerApi;
import cyviren.workflow.sdk.api.interfaces.IWorkflowDesignApi;
import cyviren.workflow.sdk.api.interfaces.IWorkflowRuntimeApi;
import cyviren.workflow.sdk.api.interfaces.IWorkflowTasksApi;
import cyviren.workflow.sdk.api.vos.ActionHandleContextVO;
import cyviren.workflow.sdk.api.vos.GraphVO;
import cyviren.workflow.sdk.api.vos.PageVO;
import cyviren.workflow.sdk.config.WorkflowSdkConfiguration;
import cyviren.workflow.sdk.engine.interfaces.IAction;
import cyviren.workflow.sdk.engine.interfaces.IActionFactory;
import cyviren.workflow.sdk.engine.interfaces.IWorkflowActionHandler;
import cyviren.workflow.sdk.engine.tos.ActionHandleContextTO;
import cyviren.workflow.sdk.persistence.pos.GraphStepPO;
import cyviren.workflow.sdk.persistence.pos.KindPO;
import cyviren.workflow.sdk.persistence.pos.NodeRuntimePO;
import cyviren.workflow.sdk.persistence.pos.ProcessPendingPO;
import cyviren.workflow.sdk.persistence.pos.StepRuntimePO;
import cyviren.workflow.sdk.persistence.pos.TemplatePO;
import cyviren.workflow.sdk.service.impls.GraphStepServiceImpl;
import cyviren.workflow.sdk.service.impls.NodeRuntimeServiceImpl;
import cyviren.workflow.sdk.service.impls.ProcessPendingServiceImpl;
import cyviren.workflow.sdk.service.impls.ProcessRuntimeServiceImpl;
import cyviren.workflow.sdk.service.impls.StepRuntimeServiceImpl;

/**
 * Starts the SDK the way a host does, against the MariaDB of application.properties, and gives
 * the tests a template with a saved graph and a runner of the action engine behind its licence
 * check.
 */
@SpringBootTest(classes = WorkflowTestBase.Host.class)
public abstract class WorkflowTestBase {

  /**
   * Auto-configuration supplies the datasource and transaction support from the properties; the
   * import adds the SDK's own beans.
   */
  @SpringBootConfiguration
  @EnableAutoConfiguration
  @Import(WorkflowSdkConfiguration.class)
  static class Host {
  }

  /** A step's json: its ActionKind and the actions it offers. */
  protected static final String STEP_JSON = "{\"Json\":{\"ActionKind\":\"0\",\"StepActions\":"
      + "{\"action_0\":\"\",\"action_1\":\"\",\"action_2\":\"\",\"action_4\":\"\",\"action_6\":\"\",\"action_7\":\"\",\"action_13\":\"\",\"action_14\":\"\"}}}";

  @Autowired protected IWorkflowDesignApi designApi;
  @Autowired protected IWorkflowRuntimeApi runtimeApi;
  @Autowired protected IWorkflowTasksApi tasksApi;
  @Autowired protected IProcessManagerApi processManagerApi;
  @Autowired protected GraphStepServiceImpl graphSteps;
  @Autowired protected ProcessRuntimeServiceImpl processRuntimes;
  @Autowired protected StepRuntimeServiceImpl stepRuntimes;
  @Autowired protected NodeRuntimeServiceImpl nodeRuntimes;
  @Autowired protected ProcessPendingServiceImpl pendings;
  /**
   * These three are used only by act, to reach the handler's steps and wrap them in a transaction.
   */
  @Autowired IActionFactory actionFactory;
  @Autowired IWorkflowActionHandler actionHandler;
  @Autowired TransactionTemplate transactionTemplate;

  protected static String uid() {
    return UUID.randomUUID().toString();
  }

  protected static String encode(String text) {
    return URLEncoder.encode(text, StandardCharsets.UTF_8);
  }

  protected static PageVO page(long current, long size) {
    PageVO pageVO = new PageVO();
    pageVO.setCurrent(current);
    pageVO.setSize(size);
    return pageVO;
  }

  /**
   * Reads the arguments as key, value pairs: params("user_id", "u") gives {user_id=u}. An odd
   * count throws ArrayIndexOutOfBoundsException, a non-String key throws ClassCastException, and a
   * repeated key keeps its last value.
   */
  protected static Map<String, Object> params(Object... keysAndValues) {
    Map<String, Object> params = new HashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      params.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    return params;
  }

  /** URL-encoded next_step_args of the keys and values. */
  protected static String args(Object... keysAndValues) {
    // The pairs become a JSON object string, which is then URL-encoded, so args("action_id", "6")
    // encodes {"action_id":"6"}.
    return encode(new JSONObject(params(keysAndValues)).toString());
  }

  /** The communicates of next_step_args: one person. */
  protected static List<Map<String, String>> people(String id) {
    return List.of(Map.of("id", id, "name", "name of " + id));
  }

  /** The ccs of an action: one user. */
  protected static List<HashMap<String, Object>> ccs(String userId) {
    // Each cc is a mutable HashMap inside an immutable list.
    return List.of(new HashMap<>(Map.of("user_id", userId, "user_name", "name of " + userId)));
  }

  /** A new kind and an active template of it, saved through the design API. */
  protected TemplatePO newTemplate(String pendingTitle) {
    // Each call makes a new kind, so listings filtered by kind see only this test's templates;
    // both ids are read back from the objects after saving.
    KindPO kind = new KindPO();
    kind.setKind_name("kind");
    designApi.saveOrUpdateTemplateKind(kind);
    TemplatePO template = new TemplatePO();
    template.setKind_id(kind.getKind_id());
    template.setTemplate_name("Leave");
    template.setPending_title(pendingTitle);
    template.setIs_active(1);
    designApi.saveOrUpdateTemplate(template);
    return template;
  }

  /**
   * Saves a graph for the template. Steps are {element_id, step_type, predecessors, successors}
   * with STEP_JSON, or with their own step json as a fifth entry; relations are {source, target,
   * relation_json}. Answers each element_id's new step_id.
   */
  protected Map<String, String> saveGraph(String templateId, String[][] steps, String[]... relations) {
    JSONArray stepsArr = new JSONArray();
    for (String[] step : steps) {
      // A step without a fifth entry falls back to STEP_JSON, and a non-numeric type throws
      // NumberFormatException.
      stepsArr.put(new JSONObject().put("element_id", step[0]).put("step_name", "step " + step[0])
          .put("step_type", Integer.parseInt(step[1])).put("predecessors", step[2]).put("successors", step[3])
          .put("step_json", step.length > 4 ? step[4] : STEP_JSON));
    }
    JSONArray relationsArr = new JSONArray();
    for (String[] relation : relations) {
      // A relation's own element_id is "source-target", as in "a1-a2".
      relationsArr.put(new JSONObject().put("element_id", relation[0] + "-" + relation[1])
          .put("source_element_id", relation[0]).put("target_element_id", relation[1]).put("relation_json", relation[2]));
    }
    GraphVO graphVO = new GraphVO();
    graphVO.setTemplate_id(templateId);
    // This content is what getGraph is expected to return.
    graphVO.setGraph_content("content of " + templateId);
    graphVO.setJson_str(new JSONObject().put("steps", stepsArr).put("relations", relationsArr).toString());
    designApi.saveOrUpdateTemplateGraphData(graphVO);
    // The saved graph's id is taken from the template, and its steps are mapped back to step ids;
    // a repeated element_id keeps the last step listed.
    String graphId = ((TemplatePO) designApi.getTemplateDetail(templateId).getServiceResult()).getGraph_id();
    Map<String, String> ids = new HashMap<>();
    for (GraphStepPO step : graphSteps.list(new QueryWrapper<GraphStepPO>().eq("graph_id", graphId))) {
      ids.put(step.getElement_id(), step.getStep_id());
    }
    return ids;
  }

  /** The usual graph: start -> a1 -> a2 -> end, predecessors and successors held in full. */
  protected Map<String, String> linearGraph(String templateId) {
    // Plain STEP_JSON on a1 and an empty relation, so a1 leads to a2 with no condition.
    return linearGraph(templateId, STEP_JSON, "");
  }

  protected Map<String, String> linearGraph(String templateId, String a1StepJson, String a1ToA2Relation) {
    // Each step lists every earlier step as a predecessor and every later one as a successor,
    // though relations link only neighbours.
    return saveGraph(templateId, new String[][] {
        {"start", "0", "", "a1,a2,end"}, {"a1", "1", "start", "a2,end", a1StepJson},
        {"a2", "1", "start,a1", "end"}, {"end", "3", "start,a1,a2", ""}},
        new String[] {"start", "a1", ""}, new String[] {"a1", "a2", a1ToA2Relation}, new String[] {"a2", "end", ""});
  }

  /** A relation_json holding one condition of the scope on a field. */
  protected static String condition(String scope, String fieldName, String calculateChar, String compareValue) {
    // One bracketed expression with empty logic; condition("model", "kind", "==", "a") tests the
    // model's kind field against "a".
    JSONObject expression = new JSONObject().put("leftBrackets", "(").put("rightBrackets", ")").put("logic", "")
        .put("scope", scope).put("fieldName", fieldName).put("calculateChar", calculateChar).put("compareValue", compareValue);
    String expressions = new JSONObject().put("0", expression).toString();
    // The expressions object, keyed "0", is URL-encoded and stored under Json.expression.
    return new JSONObject().put("Json", new JSONObject().put("expression", encode(expressions))).toString();
  }

  /**
   * The context of one action by a user at a step, named by its element_id. Each next step is
   * "element_id:auditor,auditor".
   */
  protected static ActionHandleContextVO vo(String actionId, String nodeRuntimeId, Map<String, String> ids,
      String element, String userId, String... nextSteps) {
    // nodeRuntimeId may be null, as for the start action, which has no node yet.
    ActionHandleContextVO vo = new ActionHandleContextVO();
    vo.setAction_id(actionId);
    vo.setNode_runtime_id(nodeRuntimeId);
    vo.setCurrent_step_id(ids.get(element));
    vo.setUserId(userId);
    vo.setUserName("name of " + userId);
    vo.setNext_steps(new ArrayList<>());
    for (String nextStep : nextSteps) {
      // The -1 limit keeps a trailing empty part, so "a1:" splits to a1 and an empty auditor list;
      // an entry without a colon throws ArrayIndexOutOfBoundsException.
      String[] stepAndAuditors = nextStep.split(":", -1);
      JSONArray auditors = new JSONArray();
      for (String auditor : stepAndAuditors[1].isEmpty() ? new String[0] : stepAndAuditors[1].split(",")) {
        auditors.put(new JSONObject().put("user_id", auditor).put("user_name", "name of " + auditor));
      }
      HashMap<String, Object> next = new HashMap<>();
      // An element missing from ids gives a null step_id, and the auditors go in as a JSON array
      // string.
      next.put("step_id", ids.get(stepAndAuditors[0]));
      next.put("auditors", auditors.toString());
      vo.getNext_steps().add(next);
    }
    return vo;
  }

  /** The same, from the user's open node on that step of the process. */
  protected ActionHandleContextVO at(String actionId, String processRuntimeId, Map<String, String> ids,
      String element, String userId, String... nextSteps) {
    // The user must already have an open node on that step of the process.
    String nodeRuntimeId = openNode(processRuntimeId, ids.get(element), userId).getNode_runtime_id();
    return vo(actionId, nodeRuntimeId, ids, element, userId, nextSteps);
  }

  /**
   * Runs what WorkflowActionHandlerImpl.handAction runs after its licence check, in its order and
   * in one transaction, on the Spring beans.
   */
  protected ActionHandleContextTO act(ActionHandleContextVO vo) {
    // The handler's steps are called by name through reflection, which needs the bare object
    // rather than the Spring proxy.
    Object handler = AopTestUtils.getTargetObject(actionHandler);
    // All steps run in one transaction: a runtime exception thrown inside rolls it back, and on
    // success the rows are committed.
    return transactionTemplate.execute(status -> {
      ActionHandleContextTO to = new ActionHandleContextTO();
      to.setActionHandleContextVO(vo);
      IAction action = actionFactory.getAction(vo.getAction_id());
      // The current step, graph, graph steps and relations load in this fixed order.
      for (String load : List.of("loadCurrentStep", "loadGraph", "loadGraphSteps", "loadGraphRelations")) {
        ReflectionTestUtils.invokeMethod(handler, load, to);
      }
      // Action 6 skips the relation expression calculation; every other action runs it before the
      // next steps are checked.
      if (!"6".equals(vo.getAction_id())) {
        ReflectionTestUtils.invokeMethod(handler, "flowDataRelationExpressionCaculate", to);
      }
      // An empty next step list aborts the action and rolls the transaction back.
      if (vo.getNext_steps().isEmpty()) {
        throw new IllegalStateException("未找到下一步骤，请确认");
      }
      ReflectionTestUtils.invokeMethod(handler, "loadCCs", to);
      action.loadProcessRuntime(to);
      // The pending check needs the process runtime that the action loaded just before; a false
      // answer aborts the action.
      if (!(Boolean) ReflectionTestUtils.invokeMethod(handler, "canDealWithCurrentPending", to)) {
        throw new IllegalStateException("当前步骤有前置节点待处理，等前置节点处理完毕后再试");
      }
      ReflectionTestUtils.invokeMethod(handler, "loadNextSteps", to);
      // endCurrentProcess is asked first, then overwritten, so the process ends only when the
      // current step also ends.
      to.setEndCurrentProcess(action.endCurrentProcess(to));
      to.setEndCurrentStep(action.endCurrentStep(to));
      to.setEndCurrentProcess(to.isEndCurrentStep() && to.isEndCurrentProcess());
      // Next steps fire only when the step ends and the process does not; the short-circuit means
      // action.fireNextStep is asked only then.
      to.setFireNextStep(!to.isEndCurrentProcess() && to.isEndCurrentStep() && action.fireNextStep(to));
      if (to.isFireNextStep()) {
        // Predecessors load for every fired step, successors only when the action asks for them.
        ReflectionTestUtils.invokeMethod(handler, "loadNextStepPredecessors", to);
        if (action.needSuccessorSteps(to)) {
          ReflectionTestUtils.invokeMethod(handler, "loadNextStepSuccessors", to);
        }
      }
      // The action runs last, on the fully loaded context, which is returned for the test to
      // inspect.
      action.doAction(to);
      return to;
    });
  }

  /** Starts a process at the start step and answers its id. */
  protected String start(Map<String, String> ids, String userId, String... nextSteps) {
    // Action 0 with no node, on the start step; the process id is read from the context that act
    // returns.
    ActionHandleContextTO to = act(vo("0", null, ids, "start", userId, nextSteps));
    return to.getProcessRuntime().getProcessRuntimePO().getProcess_runtime_id();
  }

  protected List<StepRuntimePO> stepRuntimes(String processRuntimeId) {
    // Lists every step runtime of the process, current or not.
    return stepRuntimes.list(new QueryWrapper<StepRuntimePO>().eq("process_runtime_id", processRuntimeId));
  }

  /** The open node of a user on a step of the process. */
  protected NodeRuntimePO openNode(String processRuntimeId, String stepId, String auditor) {
    // Only the step runtime marked current counts, then the auditor's node with status 0 on it.
    StepRuntimePO step = stepRuntimes.getOne(new QueryWrapper<StepRuntimePO>()
        .eq("process_runtime_id", processRuntimeId).eq("step_id", stepId).eq("is_current", 1));
    return nodeRuntimes.getOne(new QueryWrapper<NodeRuntimePO>().eq("step_runtime_id", step.getStep_runtime_id())
        .eq("auditor", auditor).eq("node_runtime_status", 0));
  }

  protected ProcessPendingPO pendingOf(String nodeRuntimeId, int pendingType) {
    // Tests pass type 0 for a node's own pending; the cc pending read in the runtime test has type
    // 1.
    return pendings.getOne(new QueryWrapper<ProcessPendingPO>().eq("node_runtime_id", nodeRuntimeId)
        .eq("pending_type", pendingType));
  }
}
