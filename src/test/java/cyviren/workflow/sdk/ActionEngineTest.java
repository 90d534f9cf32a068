/*
 * Drives the action engine through whole processes and checks the rows it leaves in the process,
 * step runtime, node runtime and pending tables. Each test saves a template and graph, starts a
 * process, then sends action codes as a named user at a named step, with a next-step spec such as
 * "a1:u1,u2" naming a step and its auditors. State is read back through currentRuntime, openNode
 * and pendingOf; ids maps each element name to the step id its graph save produced.
 */
package cyviren.workflow.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import cyviren.workflow.sdk.api.vos.ActionHandleContextVO;
import cyviren.workflow.sdk.common.returns.ApiResult;
import cyviren.workflow.sdk.persistence.pos.NodeRuntimePO;
import cyviren.workflow.sdk.persistence.pos.ProcessPendingPO;
import cyviren.workflow.sdk.persistence.pos.ProcessRuntimePO;
import cyviren.workflow.sdk.persistence.pos.StepRuntimePO;

class ActionEngineTest extends WorkflowTestBase {

  /**
   * Reads only the first ten rows of the user's pending list; each row is a column map.
   */
  private List<Map<String, Object>> pendingList(String userId) {
    IPage<Map<String, Object>> page = (IPage<Map<String, Object>>) tasksApi.getPendingList(page(1, 10), params("user_id", userId)).getServiceResult();
    return page.getRecords();
  }

  /**
   * Goes through runtimeApi.handleAction rather than act; the test expects success false and no
   * process row saved for the template.
   */
  @Test
  void handleActionThroughTheApiStopsAtTheLicenceCheckAndWritesNothing() {
    String templateId = newTemplate("{wf:template_name}").getTemplate_id();
    Map<String, String> ids = linearGraph(templateId);
    ApiResult result = runtimeApi.handleAction(vo("0", null, ids, "start", uid(), "a1:" + uid()));
    assertFalse(result.isSuccess());
    assertEquals(0, processRuntimes.count(new QueryWrapper<ProcessRuntimePO>().eq("template_id", templateId)));
  }

  @Test
  void startFillsTheTitleClosesTheFirstStepAndOpensTheNextForEachAuditorAndCc() {
    // wf: placeholders, the start time formatted by the pattern after |, and bm: fields from the
    // business data; with reason trip and days 3, u0 starting in year Y gives "name of
    // u0/Leave/Y/trip/3".
    String templateId = newTemplate("{wf:initiator}/{wf:template_name}/{wf:initiate_datetime|yyyy}/{bm:reason}/{bm:days}").getTemplate_id();
    Map<String, String> ids = linearGraph(templateId);
    String u1 = uid(), u2 = uid(), cc = uid();
    ActionHandleContextVO start = vo("0", null, ids, "start", "u0", "a1:" + u1 + "," + u2);
    start.setBusiness_data(encode("{\"reason\":\"trip\",\"days\":3}"));
    start.setCcs(ccs(cc));
    String processId = act(start).getProcessRuntime().getProcessRuntimePO().getProcess_runtime_id();

    ProcessRuntimePO process = processRuntimes.getById(processId);
    assertEquals("name of u0/Leave/" + new SimpleDateFormat("yyyy").format(new Date()) + "/trip/3", process.getProcess_name());
    // Only a1 is current after start; the start step's runtime has status 1 and is_current 0.
    assertEquals(ids.get("a1"), process.getCurrent_step_ids());
    assertEquals(0, process.getIs_closed());
    StepRuntimePO first = stepRuntimes.getOne(new QueryWrapper<StepRuntimePO>().eq("process_runtime_id", processId).eq("step_id", ids.get("start")));
    assertEquals(1, first.getStep_runtime_status());
    assertEquals(0, first.getIs_current());
    // u1 and u2 each get an open a1 node with a type-0 pending in status 0, and the cc user gets
    // one pending of type 1.
    NodeRuntimePO node = openNode(processId, ids.get("a1"), u1);
    assertNotNull(openNode(processId, ids.get("a1"), u2));
    assertEquals(0, pendingOf(node.getNode_runtime_id(), 0).getPending_status());
    assertEquals(1, pendings.count(new QueryWrapper<ProcessPendingPO>().eq("auditor_id", cc).eq("pending_type", 1)));
    assertEquals(List.of(node.getNode_runtime_id()), pendingList(u1).stream().map(row -> row.get("node_runtime_id")).toList());
  }

  /** start -> S, a split -> b1 and b2 -> M, a merge -> end; b1 also has a conditioned way back to S. */
  private Map<String, String> parallelGraph() {
    // MergeKind 1 is set on M alone, the step that theMergeStepFiresOnlyWhenTheOtherBranchIsDone
    // checks.
    String merge = "{\"Json\":{\"ActionKind\":\"0\",\"MergeKind\":\"1\",\"StepActions\":{}}}";
    // Each row gives element name, step type, predecessors, successors and optional step json;
    // these lists name every step before or after, not just neighbours, so M lists start, S, b1
    // and b2. Each trailing array is source, target and condition; b1 to S needs the flow field
    // never to equal set, which no test here supplies.
    return saveGraph(newTemplate("t").getTemplate_id(), new String[][] {
        {"start", "0", "", "S,b1,b2,M,end"}, {"S", "2", "start", "b1,b2,M,end"},
        {"b1", "1", "start,S", "M,end"}, {"b2", "1", "start,S", "M,end"},
        {"M", "4", "start,S,b1,b2", "end", merge}, {"end", "3", "start,S,b1,b2,M", ""}},
        new String[] {"start", "S", ""}, new String[] {"S", "b1", ""}, new String[] {"S", "b2", ""},
        new String[] {"b1", "M", ""}, new String[] {"b2", "M", ""}, new String[] {"M", "end", ""},
        new String[] {"b1", "S", condition("flow", "never", "==", "set")});
  }

  /** Starts a process that S, by u1, splits to b1 for u2 and b2 for u3. */
  private String toBothBranches(Map<String, String> ids, String u1, String u2, String u3) {
    String processId = start(ids, "u0", "S:" + u1);
    // u1 approves S with action 1, naming u2 for b1 and u3 for b2, so both branches run at once.
    act(at("1", processId, ids, "S", u1, "b1:" + u2, "b2:" + u3));
    return processId;
  }

  /**
   * getOne throws when several rows match, so this also checks that a step has at most one current
   * runtime; null means the step is closed or never reached.
   */
  private StepRuntimePO currentRuntime(String processId, String stepId) {
    return stepRuntimes.getOne(new QueryWrapper<StepRuntimePO>().eq("process_runtime_id", processId)
        .eq("step_id", stepId).eq("is_current", 1));
  }

  @Test
  void draftKeepsTheProcessOpenInTheDraftListUntilItIsSubmitted() {
    Map<String, String> ids = linearGraph(newTemplate("t").getTemplate_id());
    String owner = uid(), u1 = uid();
    // Action 13 saves a draft: the process stays on start, and the owner's open start node, with
    // hand action 13, is in the draft list but not the pending list.
    String processId = act(vo("13", null, ids, "start", owner, "a1:" + u1)).getProcessRuntime().getProcessRuntimePO().getProcess_runtime_id();

    NodeRuntimePO draft = openNode(processId, ids.get("start"), owner);
    assertEquals("13", draft.getHand_action());
    assertEquals(ids.get("start"), processRuntimes.getById(processId).getCurrent_step_ids());
    IPage<Map<String, Object>> drafts = (IPage<Map<String, Object>>) tasksApi.getDraftList(page(1, 10), params("user_id", owner)).getServiceResult();
    assertEquals(List.of(draft.getNode_runtime_id()), drafts.getRecords().stream().map(row -> row.get("node_runtime_id")).toList());
    assertTrue(pendingList(owner).isEmpty());

    // Action 2 submits the draft: a1 opens for u1 and the draft node closes with status 1.
    act(at("2", processId, ids, "start", owner, "a1:" + u1));
    assertNotNull(openNode(processId, ids.get("a1"), u1));
    assertEquals(1, nodeRuntimes.getById(draft.getNode_runtime_id()).getNode_runtime_status());
  }

  @Test
  void countersignWaitsForEveryAuditorAndApprovingIntoTheEndClosesTheProcess() {
    // Step json with ActionKind 0 replaced by 2, so that a1 waits for all of its auditors.
    String countersign = STEP_JSON.replace("\"ActionKind\":\"0\"", "\"ActionKind\":\"2\"");
    Map<String, String> ids = linearGraph(newTemplate("t").getTemplate_id(), countersign, "");
    String u1 = uid(), u2 = uid(), u3 = uid();
    String processId = start(ids, "u0", "a1:" + u1 + "," + u2);

    // After u1 approves, u2 still holds an open a1 node and a2 has no current runtime; only u2's
    // approval closes a1 and moves the process on.
    act(at("5", processId, ids, "a1", u1, "a2:" + u3));
    assertNotNull(openNode(processId, ids.get("a1"), u2));
    assertNull(currentRuntime(processId, ids.get("a2")));
    act(at("5", processId, ids, "a1", u2, "a2:" + u3));
    assertNull(currentRuntime(processId, ids.get("a1")));
    assertEquals(ids.get("a2"), processRuntimes.getById(processId).getCurrent_step_ids());

    // Approving into end with no auditors closes the process with status 1; current_step_ids names
    // end, yet no step runtime stays current.
    act(at("1", processId, ids, "a2", u3, "end:"));
    ProcessRuntimePO process = processRuntimes.getById(processId);
    assertEquals(1, process.getIs_closed());
    assertEquals(1, process.getProcess_status());
    assertEquals(ids.get("end"), process.getCurrent_step_ids());
    assertTrue(stepRuntimes(processId).stream().allMatch(step -> step.getIs_current() == 0));
  }

  @Test
  void rejectGoesBackWithoutEvaluatingConditionsAndBackTypeZeroSkipsTheSuccessors() {
    Map<String, String> ids = parallelGraph();
    String u1 = uid(), u2 = uid(), u3 = uid();
    String processId = toBothBranches(ids, u1, u2, u3);
    // Taken before the reject so its row can be read again by id afterwards.
    StepRuntimePO b2 = currentRuntime(processId, ids.get("b2"));

    ActionHandleContextVO reject = at("6", processId, ids, "b1", u2, "S:" + u1);
    // back_type 0 stops the sibling branch: b2 ends with status 9 and is_current 0, and these args
    // are stored on the runtime that reopens S.
    reject.setNext_step_args(args("action_id", "6", "back_type", "0", "back_step_id", ids.get("b1")));
    act(reject);

    // S reopens although the b1 to S condition is false, so the reject does not evaluate it.
    assertNotNull(openNode(processId, ids.get("S"), u1));
    assertEquals(reject.getNext_step_args(), currentRuntime(processId, ids.get("S")).getNext_step_args());
    b2 = stepRuntimes.getById(b2.getStep_runtime_id());
    assertEquals(9, b2.getStep_runtime_status());
    assertEquals(0, b2.getIs_current());
    assertEquals(ids.get("S"), processRuntimes.getById(processId).getCurrent_step_ids());
  }

  @Test
  void communicateSendsTheStepToThePeopleNamedAndSubmitBringsItBack() {
    Map<String, String> ids = linearGraph(newTemplate("t").getTemplate_id());
    String u1 = uid(), reader = uid();
    String processId = start(ids, "u0", "a1:" + u1);
    // Action 3 moves the step from u1 to the people in communicates; the reader's action 4 hands
    // it back to u1.
    ActionHandleContextVO communicate = at("3", processId, ids, "a1", u1, "a1:");
    communicate.setNext_step_args(args("communicate_step_id", ids.get("a1"), "communicates", people(reader)));
    act(communicate);
    assertNotNull(openNode(processId, ids.get("a1"), reader));
    assertNull(openNode(processId, ids.get("a1"), u1));

    act(at("4", processId, ids, "a1", reader, "a1:"));
    assertNotNull(openNode(processId, ids.get("a1"), u1));
    assertNull(openNode(processId, ids.get("a1"), reader));
  }

  @Test
  void addSignatureSendsTheStepToTheSignerWhoseSubmitMovesOn() {
    Map<String, String> ids = linearGraph(newTemplate("t").getTemplate_id());
    String u1 = uid(), signer = uid(), u2 = uid();
    String processId = start(ids, "u0", "a1:" + u1);
    // Action 27 takes the same args as communicate, but the signer's action 28 moves on to a2
    // instead of returning to u1.
    ActionHandleContextVO sign = at("27", processId, ids, "a1", u1, "a1:");
    sign.setNext_step_args(args("communicate_step_id", ids.get("a1"), "communicates", people(signer)));
    act(sign);

    act(at("28", processId, ids, "a1", signer, "a2:" + u2));
    assertNotNull(openNode(processId, ids.get("a2"), u2));
    assertNull(currentRuntime(processId, ids.get("a1")));
  }

  @Test
  void handOverAddsTheReceiversToTheOpenStep() {
    Map<String, String> ids = linearGraph(newTemplate("t").getTemplate_id());
    String u1 = uid(), receiver = uid();
    String processId = start(ids, "u0", "a1:" + u1);
    // Action 8 with communicates naming the receiver; the process does not move to a2 despite the
    // spec.
    ActionHandleContextVO handOver = at("8", processId, ids, "a1", u1, "a2:");
    handOver.setNext_step_args(args("communicates", people(receiver)));
    act(handOver);

    // The handed node closes with hand action 8, and the receiver gets a new node with an open
    // pending on the same step runtime, which stays at status 0.
    NodeRuntimePO handed = nodeRuntimes.getById(handOver.getNode_runtime_id());
    assertEquals(1, handed.getNode_runtime_status());
    assertEquals("8", handed.getHand_action());
    NodeRuntimePO received = openNode(processId, ids.get("a1"), receiver);
    assertEquals(handed.getStep_runtime_id(), received.getStep_runtime_id());
    assertEquals(0, pendingOf(received.getNode_runtime_id(), 0).getPending_status());
    assertEquals(0, stepRuntimes.getById(handed.getStep_runtime_id()).getStep_runtime_status());
  }

  @Test
  void holdChangesOnlyTheNode() {
    Map<String, String> ids = linearGraph(newTemplate("t").getTemplate_id());
    String u1 = uid();
    String processId = start(ids, "u0", "a1:" + u1);
    // Action 14 stores the business data on u1's node as sent; node, pending and step stay at
    // status 0 and the process stays on a1.
    ActionHandleContextVO hold = at("14", processId, ids, "a1", u1, "a2:");
    hold.setBusiness_data("held data");
    act(hold);

    NodeRuntimePO node = nodeRuntimes.getById(hold.getNode_runtime_id());
    assertEquals("14", node.getHand_action());
    assertEquals("held data", node.getBusiness_data());
    assertEquals(0, node.getNode_runtime_status());
    assertEquals(0, pendingOf(node.getNode_runtime_id(), 0).getPending_status());
    StepRuntimePO step = stepRuntimes.getById(node.getStep_runtime_id());
    assertEquals(0, step.getStep_runtime_status());
    assertEquals(ids.get("a1"), processRuntimes.getById(processId).getCurrent_step_ids());
  }

  @Test
  void cancelEndsTheProcessOnTheEndStep() {
    Map<String, String> ids = linearGraph(newTemplate("t").getTemplate_id());
    String u1 = uid();
    String processId = start(ids, "u0", "a1:" + u1);
    // Action 7 gives process status 2, closes the process, points current_step_ids at end and
    // leaves a1 not current.
    act(at("7", processId, ids, "a1", u1, "a2:"));

    ProcessRuntimePO process = processRuntimes.getById(processId);
    assertEquals(2, process.getProcess_status());
    assertEquals(1, process.getIs_closed());
    assertEquals(ids.get("end"), process.getCurrent_step_ids());
    assertNull(currentRuntime(processId, ids.get("a1")));
  }

  @Test
  void flowConditionsDecideTheNextStepAndNoStepLeftIsAnError() {
    // The relation json requires the flow field type to equal car, which each approval supplies in
    // action_ui_data.
    Map<String, String> ids = linearGraph(newTemplate("t").getTemplate_id(), STEP_JSON, condition("flow", "type", "==", "car"));
    String u1 = uid(), u2 = uid();
    String processId = start(ids, "u0", "a1:" + u1);
    ActionHandleContextVO bus = at("1", processId, ids, "a1", u1, "a2:" + u2);
    bus.setAction_ui_data(encode("{\"type\":\"bus\"}"));
    // With type bus no successor is left, so act throws this exact message and next_steps_removed
    // names a2.
    IllegalStateException error = assertThrows(IllegalStateException.class, () -> act(bus));
    assertEquals("未找到下一步骤，请确认", error.getMessage());
    assertEquals(ids.get("a2"), bus.getNext_steps_removed().get(0).get("step_id"));

    ActionHandleContextVO car = at("1", processId, ids, "a1", u1, "a2:" + u2);
    car.setAction_ui_data(encode("{\"type\":\"car\"}"));
    act(car);
    assertNotNull(openNode(processId, ids.get("a2"), u2));

    Map<String, String> amountIds = linearGraph(newTemplate("t").getTemplate_id(), STEP_JSON, condition("flow", "amount", ">", "100"));
    String amountProcessId = start(amountIds, "u0", "a1:" + u1);
    // amount > 100 refuses the number 50 and the string "99" alike; each refusal throws, so the
    // same process is still at a1 when 500 passes.
    for (String small : new String[] {"{\"amount\":50}", "{\"amount\":\"99\"}"}) {
      ActionHandleContextVO approve = at("1", amountProcessId, amountIds, "a1", u1, "a2:" + u2);
      approve.setAction_ui_data(encode(small));
      assertThrows(IllegalStateException.class, () -> act(approve), small);
    }
    ActionHandleContextVO large = at("1", amountProcessId, amountIds, "a1", u1, "a2:" + u2);
    large.setAction_ui_data(encode("{\"amount\":500}"));
    act(large);
    assertNotNull(openNode(amountProcessId, amountIds.get("a2"), u2));

    // An empty object and one with an empty Json object both let the approval reach a2.
    for (String unconditional : new String[] {"{}", "{\"Json\":{}}"}) {
      Map<String, String> openIds = linearGraph(newTemplate("t").getTemplate_id(), STEP_JSON, unconditional);
      String openProcessId = start(openIds, "u0", "a1:" + u1);
      act(at("1", openProcessId, openIds, "a1", u1, "a2:" + u2));
      assertNotNull(openNode(openProcessId, openIds.get("a2"), u2), unconditional);
    }
  }

  @Test
  void aStepWhosePredecessorStillRunsIsRefused() {
    Map<String, String> ids = parallelGraph();
    String u1 = uid(), u2 = uid(), u3 = uid();
    String processId = toBothBranches(ids, u1, u2, u3);
    ActionHandleContextVO reject = at("6", processId, ids, "b1", u2, "S:" + u1);
    // With back_type 1, unlike the reject test, b2 stays open while S reopens; u3 approving b2
    // toward M is then refused with this message, as S, a predecessor of M, runs.
    reject.setNext_step_args(args("action_id", "6", "back_type", "1", "back_step_id", ids.get("b1")));
    act(reject);

    ActionHandleContextVO approve = at("1", processId, ids, "b2", u3, "M:" + uid());
    IllegalStateException error = assertThrows(IllegalStateException.class, () -> act(approve));
    assertEquals("当前步骤有前置节点待处理，等前置节点处理完毕后再试", error.getMessage());
  }

  @Test
  void theMergeStepFiresOnlyWhenTheOtherBranchIsDone() {
    Map<String, String> ids = parallelGraph();
    String u1 = uid(), u2 = uid(), u3 = uid(), u4 = uid();
    String processId = toBothBranches(ids, u1, u2, u3);

    // b1 reaching M first opens no M runtime while b2 is open; only b2's approval makes M current
    // with u4's node.
    act(at("1", processId, ids, "b1", u2, "M:" + u4));
    assertNull(currentRuntime(processId, ids.get("M")));
    assertNotNull(openNode(processId, ids.get("b2"), u3));

    act(at("1", processId, ids, "b2", u3, "M:" + u4));
    assertNotNull(openNode(processId, ids.get("M"), u4));
    assertEquals(ids.get("M"), processRuntimes.getById(processId).getCurrent_step_ids());
  }
}
