/*
 * Exercises the runtime API against a running SDK context. Each test builds a template and graph
 * with the base-class helpers and drives a process with act. It then reads graph, step, next-step,
 * reject-step and path answers back through runtimeApi. The result helper asserts success and
 * casts the service result to a map, and currentStep wraps getCurrentStep, so most assertions look
 * inside the returned maps. Ids come from newTemplate and uid, so each test's rows sit under their
 * own kind and users.
 */
package cyviren.workflow.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import cyviren.workflow.sdk.api.vos.ActionHandleContextVO;
import cyviren.workflow.sdk.api.vos.RuntimeCurrentStepVO;
import cyviren.workflow.sdk.api.vos.RuntimeGraphVO;
import cyviren.workflow.sdk.api.vos.RuntimeNextStepVO;
import cyviren.workflow.sdk.api.vos.RuntimeRejectStepVO;
import cyviren.workflow.sdk.common.returns.ApiResult;
import cyviren.workflow.sdk.persistence.pos.GraphStepPO;
import cyviren.workflow.sdk.persistence.pos.ProcessPendingPO;
import cyviren.workflow.sdk.persistence.pos.TemplatePO;

/**
 * Service results come back as Object, so the casts to maps and lists throughout are unchecked.
 */
@SuppressWarnings("unchecked")
class WorkflowRuntimeApiTest extends WorkflowTestBase {

  /**
   * Asserting success first makes a failed call fail here as an assertion, rather than as a
   * ClassCastException or a null lookup later in the test.
   */
  private static Map<String, Object> result(ApiResult apiResult) {
    assertTrue(apiResult.isSuccess());
    return (Map<String, Object>) apiResult.getServiceResult();
  }

  /**
   * Either id may be null; the tests pass exactly one, so lookup by node and lookup by pending are
   * probed separately.
   */
  private Map<String, Object> currentStep(String nodeRuntimeId, String processPendingId) {
    RuntimeCurrentStepVO vo = new RuntimeCurrentStepVO();
    vo.setNode_runtime_id(nodeRuntimeId);
    vo.setProcess_pending_id(processPendingId);
    return result(runtimeApi.getCurrentStep(vo));
  }

  @Test
  void listTemplatesGivesTheActiveTemplatesOfTheKindInOrder() {
    // Four templates share one kind: second from newTemplate, first active with order_no -1,
    // inactive with is_active never set, and deleted saved active then deleted. Only first and
    // second are expected, first ahead, so the listing must drop the other two and sort -1 before
    // whatever order_no newTemplate leaves.
    TemplatePO second = newTemplate("t");
    TemplatePO first = new TemplatePO();
    first.setKind_id(second.getKind_id());
    first.setIs_active(1);
    first.setOrder_no(-1);
    designApi.saveOrUpdateTemplate(first);
    TemplatePO inactive = new TemplatePO();
    inactive.setKind_id(second.getKind_id());
    designApi.saveOrUpdateTemplate(inactive);
    TemplatePO deleted = new TemplatePO();
    deleted.setKind_id(second.getKind_id());
    deleted.setIs_active(1);
    designApi.saveOrUpdateTemplate(deleted);
    designApi.deleteTemplate(deleted.getTemplate_id());

    List<TemplatePO> listed = (List<TemplatePO>) runtimeApi.listTemplates(second.getKind_id()).getServiceResult();
    assertEquals(List.of(first.getTemplate_id(), second.getTemplate_id()), listed.stream().map(TemplatePO::getTemplate_id).toList());
  }

  @Test
  void getGraphFindsTheContentByPendingNodeOrTemplate() {
    String templateId = newTemplate("t").getTemplate_id();
    Map<String, String> ids = linearGraph(templateId);
    String u1 = uid();
    // u1 is assigned to a1 at start, so u1 gets an open node at a1 with a pending of type 0 to
    // look up by.
    String nodeId = openNode(start(ids, "u0", "a1:" + u1), ids.get("a1"), u1).getNode_runtime_id();
    RuntimeGraphVO byPending = new RuntimeGraphVO();
    byPending.setProcess_pending_id(pendingOf(nodeId, 0).getProcess_pending_id());
    RuntimeGraphVO byNode = new RuntimeGraphVO();
    byNode.setNode_runtime_id(nodeId);
    RuntimeGraphVO byTemplate = new RuntimeGraphVO();
    byTemplate.setTemplate_id(templateId);
    // All three lookups must land on the same graph, whose content saveGraph fixes as "content of
    // " plus the template id.
    for (RuntimeGraphVO vo : List.of(byPending, byNode, byTemplate)) {
      assertEquals("content of " + templateId, result(runtimeApi.getGraph(vo)).get("graph_content"));
    }
  }

  @Test
  void firstStepLeavesOutApproveHoldAndCancelAndGivesItsCcSettings() {
    String templateId = newTemplate("t").getTemplate_id();
    // The replace splices ccType, ccs, ccAppend and extend_property in front of the StepActions
    // key of STEP_JSON, and the JSONObject round trip checks that the result still parses.
    String startJson = new JSONObject(STEP_JSON.replace("\"StepActions\"", "\"ccType\":\"1\",\"ccs\":[\"c1\"],\"ccAppend\":true,"
        + "\"extend_property\":\"ep\",\"StepActions\"")).toString();
    // A two-step graph: start, typed 0, carries the extended json and leads straight to end, typed
    // 3.
    saveGraph(templateId, new String[][] {{"start", "0", "", "end", startJson}, {"end", "3", "start", ""}},
        new String[] {"start", "end", ""});

    Map<String, Object> info = (Map<String, Object>) result(runtimeApi.getFirstStep(templateId)).get("current_step_info");
    assertEquals("step start", info.get("step_name"));
    // Of STEP_JSON's eight actions, 2, 7 and 14 are absent from the first step, and the rest keep
    // their empty values.
    assertEquals(Map.of("action_0", "", "action_1", "", "action_4", "", "action_6", "", "action_13", ""),
        new JSONObject((String) info.get("step_actions")).toMap());
    // The cc fields come back grouped under cc, while extend_property is renamed
    // step_extend_property.
    assertEquals(Map.of("ccType", "1", "ccs", List.of("c1"), "ccAppend", true), info.get("cc"));
    assertEquals("ep", info.get("step_extend_property"));
  }

  @Test
  void currentStepByNodeOrPendingFiltersTheActionsMarksCcReadAndRefusesADonePending() {
    Map<String, String> ids = linearGraph(newTemplate("t").getTemplate_id());
    String u1 = uid(), reader = uid(), cc = uid();
    ActionHandleContextVO start = vo("0", null, ids, "start", "u0", "a1:" + u1);
    start.setCcs(ccs(cc));
    String processId = act(start).getProcessRuntime().getProcessRuntimePO().getProcess_runtime_id();
    String nodeId = openNode(processId, ids.get("a1"), u1).getNode_runtime_id();
    String pendingId = pendingOf(nodeId, 0).getProcess_pending_id();

    // Asked by node, the step info has no step_actions at all; asked by u1's pending, it has
    // STEP_JSON's actions minus 0 and 13.
    Map<String, Object> byNode = (Map<String, Object>) currentStep(nodeId, null).get("current_step_info");
    assertEquals(ids.get("a1"), byNode.get("step_id"));
    assertFalse(byNode.containsKey("step_actions"));
    Map<String, Object> byPending = (Map<String, Object>) currentStep(null, pendingId).get("current_step_info");
    assertEquals(Map.of("action_1", "", "action_2", "", "action_4", "", "action_6", "", "action_7", "", "action_14", ""),
        new JSONObject((String) byPending.get("step_actions")).toMap());

    // Action 3 from u1 at a1 names a1 with no auditors, since "a1:" yields an empty auditor list,
    // and the communicate args add reader at a1, whose pending then offers only action_4.
    ActionHandleContextVO communicate = at("3", processId, ids, "a1", u1, "a1:");
    communicate.setNext_step_args(args("action_id", "3", "communicate_step_id", ids.get("a1"), "communicates", people(reader)));
    act(communicate);
    String readerPending = pendingOf(openNode(processId, ids.get("a1"), reader).getNode_runtime_id(), 0).getProcess_pending_id();
    Map<String, Object> forReader = (Map<String, Object>) currentStep(null, readerPending).get("current_step_info");
    assertEquals(Map.of("action_4", ""), new JSONObject((String) forReader.get("step_actions")).toMap());

    String ccPending = pendings.getOne(new QueryWrapper<ProcessPendingPO>().eq("auditor_id", cc)).getProcess_pending_id();
    // Reading the cc pending answers pending_type 1 and the start step, where the copy was made,
    // and sets its pending_status to 1 as a side effect of the read.
    Map<String, Object> forCc = currentStep(null, ccPending);
    assertEquals(1, forCc.get("pending_type"));
    assertEquals(ids.get("start"), ((Map<String, Object>) forCc.get("current_step_info")).get("step_id"));
    assertEquals(1, pendings.getById(ccPending).getPending_status());

    // u1's own pending is refused once u1 has acted at a1, and the message is checked word for
    // word.
    RuntimeCurrentStepVO done = new RuntimeCurrentStepVO();
    done.setProcess_pending_id(pendingId);
    ApiResult refused = runtimeApi.getCurrentStep(done);
    assertFalse(refused.isSuccess());
    assertEquals("流程节点已处理或不存在", refused.getMsg());
  }

  @Test
  void nextStepsFollowTheModelConditionsAndARejectWithBackTypeOneAnswersTheBackStep() {
    // start branches to x when the model's kind equals "a" and to y when its amount exceeds 100;
    // both then lead to end.
    Map<String, String> ids = saveGraph(newTemplate("t").getTemplate_id(), new String[][] {
        {"start", "0", "", "x,y,end"}, {"x", "1", "start", "end"}, {"y", "1", "start", "end"}, {"end", "3", "start,x,y", ""}},
        new String[] {"start", "x", condition("model", "kind", "==", "a")},
        new String[] {"start", "y", condition("model", "amount", ">", "100")},
        new String[] {"x", "end", ""}, new String[] {"y", "end", ""});
    RuntimeNextStepVO next = new RuntimeNextStepVO();
    next.setCurrent_step_id(ids.get("start"));
    // kind is "a" and amount 50 is not over 100, so only x is answered, as GraphStepPO objects.
    next.setBusiness_data(Map.of("kind", "a", "amount", 50));
    List<GraphStepPO> steps = (List<GraphStepPO>) result(runtimeApi.getNextStep(next)).get("steps");
    assertEquals(List.of(ids.get("x")), steps.stream().map(GraphStepPO::getStep_id).toList());

    String u1 = uid();
    String processId = start(ids, "u0", "x:" + u1);
    // u1 at x sends the process back to start for u0 with action 6, back_type 1 and x as the back
    // step.
    ActionHandleContextVO reject = at("6", processId, ids, "x", u1, "start:u0");
    reject.setNext_step_args(args("action_id", "6", "back_type", "1", "back_step_id", ids.get("x")));
    act(reject);
    next.setNode_runtime_id(openNode(processId, ids.get("start"), "u0").getNode_runtime_id());
    // kind "b" no longer matches x's condition, yet from u0's node at start the answer is still x,
    // now as plain maps.
    next.setBusiness_data(Map.of("kind", "b"));
    List<Map<String, Object>> back = (List<Map<String, Object>>) result(runtimeApi.getNextStep(next)).get("steps");
    assertEquals(List.of(ids.get("x")), back.stream().map(step -> step.get("step_id")).toList());
  }

  @Test
  void rejectStepsCarryTheirEarlierHandlers() {
    Map<String, String> ids = linearGraph(newTemplate("t").getTemplate_id());
    String u1 = uid(), u2 = uid();
    String processId = start(ids, "u0", "a1:" + u1);
    act(at("1", processId, ids, "a1", u1, "a2:" + u2));
    RuntimeRejectStepVO reject = new RuntimeRejectStepVO();
    reject.setCurrent_step_id(ids.get("a2"));
    reject.setNode_runtime_id(openNode(processId, ids.get("a2"), u2).getNode_runtime_id());
    // With no element_ids set, the answer carries no steps.
    assertNull(result(runtimeApi.getRejectStep(reject)).get("steps"));

    // Naming start and a1 gives one entry per element with the user who handled it: u0 started, u1
    // acted at a1.
    reject.setElement_ids("start,a1");
    List<Map<String, Object>> steps = (List<Map<String, Object>>) result(runtimeApi.getRejectStep(reject)).get("steps");
    Map<Object, Object> handlers = new HashMap<>();
    steps.forEach(step -> handlers.put(step.get("element_id"), step.get("handler")));
    assertEquals(Map.of("start", "u0", "a1", u1), handlers);
  }

  @Test
  void processStepPathStartsWithTheCurrentStep() {
    Map<String, String> ids = linearGraph(newTemplate("t").getTemplate_id());
    String u1 = uid(), u2 = uid();
    String processId = start(ids, "u0", "a1:" + u1);
    // The path runs from a2, where u2 holds the open node, back through a1 to start.
    act(at("1", processId, ids, "a1", u1, "a2:" + u2));
    List<Map<String, Object>> path = (List<Map<String, Object>>) runtimeApi.getProcessStepPath(
        openNode(processId, ids.get("a2"), u2).getNode_runtime_id()).getServiceResult();
    assertEquals(List.of("a2", "a1", "start"), path.stream().map(row -> row.get("element_id")).toList());
  }
}
