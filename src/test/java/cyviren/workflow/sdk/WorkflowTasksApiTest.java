/*
 * Checks each list of the tasks API against processes started and advanced through the base-class
 * helpers, comparing one column of the returned rows. column reads rows from either a page or a
 * plain list, so paged and unpaged endpoints share one assertion style.
 */
package cyviren.workflow.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import cyviren.workflow.sdk.api.vos.ActionHandleContextVO;
import cyviren.workflow.sdk.common.returns.ApiResult;

@SuppressWarnings("unchecked")
class WorkflowTasksApiTest extends WorkflowTestBase {

  /**
   * Paged endpoints answer an IPage whose records are the rows; the others answer the row list
   * itself.
   */
  private static List<Object> column(ApiResult result, String column) {
    Object serviceResult = result.getServiceResult();
    List<Map<String, Object>> rows = serviceResult instanceof IPage<?> page
        ? (List<Map<String, Object>>) page.getRecords() : (List<Map<String, Object>>) serviceResult;
    return rows.stream().map(row -> row.get(column)).toList();
  }

  @Test
  void pendingListIsTheUsersOpenTasksNewestFirst() {
    Map<String, String> ids = linearGraph(newTemplate("t").getTemplate_id());
    String user = uid();
    // Two processes put user on a1, the second one later, so its node should lead the list.
    String older = openNode(start(ids, "u0", "a1:" + user), ids.get("a1"), user).getNode_runtime_id();
    String newer = openNode(start(ids, "u0", "a1:" + user), ids.get("a1"), user).getNode_runtime_id();
    // A further action 13 at start by user leaves the pending list at those two nodes.
    act(vo("13", null, ids, "start", user, "a1:" + user));
    assertEquals(List.of(newer, older), column(tasksApi.getPendingList(page(1, 10), params("user_id", user)), "node_runtime_id"));
  }

  @Test
  void launchListHoldsTheProcessesTheUserStarted() {
    Map<String, String> ids = linearGraph(newTemplate("t").getTemplate_id());
    String owner = uid();
    Set<String> started = Set.of(start(ids, owner, "a1:u1"), start(ids, owner, "a1:u1"));
    // Compared as sets: only membership, not order, is asserted for the launch list.
    assertEquals(started, column(tasksApi.getLaunchList(page(1, 10), params("user_id", owner)), "process_runtime_id")
        .stream().map(String.class::cast).collect(Collectors.toSet()));
  }

  @Test
  void approveListHoldsTheProcessesWhereTheUserHandledAStep() {
    Map<String, String> ids = linearGraph(newTemplate("t").getTemplate_id());
    String user = uid();
    String processId = start(ids, "u0", "a1:" + user);
    // A second process also waits on user at a1, but user acts only in the first, so only that one
    // counts as approved.
    start(ids, "u0", "a1:" + user);
    act(at("1", processId, ids, "a1", user, "a2:u2"));
    assertEquals(List.of(processId), column(tasksApi.getApproveList(page(1, 10), params("user_id", user)), "process_runtime_id"));
  }

  @Test
  void allTasksListStartsWithTheNewestProcess() {
    Map<String, String> ids = linearGraph(newTemplate("t").getTemplate_id());
    start(ids, "u0", "a1:u1");
    String newest = start(ids, "u0", "a1:u1");
    // Page 1 of size 1 leaves only the newest of all processes, rows of other tests included.
    assertEquals(List.of(newest), column(tasksApi.getAllTasksList(page(1, 1), params()), "process_runtime_id"));
  }

  @Test
  void ccListHoldsWhatWasCopiedToTheUser() {
    Map<String, String> ids = linearGraph(newTemplate("t").getTemplate_id());
    String cc = uid();
    ActionHandleContextVO start = vo("0", null, ids, "start", "u0", "a1:u1");
    start.setCcs(ccs(cc));
    // The start node is the first node of the step the start action sits on; the copy to cc lists
    // that node.
    String startNode = act(start).getProcessRuntime().getCurrentStepRuntimeTO().getNodeRuntimeTOs().get(0)
        .getNodeRuntimePO().getNode_runtime_id();
    assertEquals(List.of(startNode), column(tasksApi.getCCList(page(1, 10), params("user_id", cc)), "node_runtime_id"));
  }

  @Test
  void stepPathListsTheHandledNodesLatestFirst() {
    Map<String, String> ids = linearGraph(newTemplate("t").getTemplate_id());
    String u1 = uid();
    String processId = start(ids, "u0", "a1:" + u1);
    act(at("1", processId, ids, "a1", u1, "a2:u2"));
    // u1 handled a1 after u0 handled start, so u1 comes first.
    assertEquals(List.of(u1, "u0"), column(tasksApi.getProcessRuntimeStepPath(params("process_runtime_id", processId)), "handler"));
  }
}
