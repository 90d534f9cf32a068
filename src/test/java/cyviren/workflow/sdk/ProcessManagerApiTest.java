/*
 * Checks the process manager API on processes started over the linear graph. It covers soft
 * deletion and recovery, which move a process between the tracking and recycling lists, the open
 * step and its auditors, and resetting an auditor. It also covers trashing, which removes a
 * process, its template's processes and then the template itself. Results come straight from
 * ApiResult, and rows are checked through the repositories and the idempotent and template
 * services.
 */
package cyviren.workflow.sdk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import cyviren.workflow.sdk.api.vos.ResetAuditorVO;
import cyviren.workflow.sdk.common.returns.ApiResult;
import cyviren.workflow.sdk.persistence.pos.ProcessPendingPO;
import cyviren.workflow.sdk.persistence.pos.ProcessRuntimePO;
import cyviren.workflow.sdk.persistence.pos.TemplatePO;
import cyviren.workflow.sdk.service.impls.IdempotentServiceImpl;
import cyviren.workflow.sdk.service.impls.TemplateServiceImpl;

@SuppressWarnings("unchecked")
class ProcessManagerApiTest extends WorkflowTestBase {

  @Autowired IdempotentServiceImpl idempotents;
  @Autowired TemplateServiceImpl templates;

  /**
   * Returns the process_runtime_id of a page's first row, or null when the page is empty; with
   * size 1 that is the list's top entry.
   */
  private static Object firstId(ApiResult result) {
    List<Map<String, Object>> records = ((IPage<Map<String, Object>>) result.getServiceResult()).getRecords();
    return records.isEmpty() ? null : records.get(0).get("process_runtime_id");
  }

  @Test
  void aVoidedProcessMovesFromTrackingToRecyclingAndBack() {
    String processId = start(linearGraph(newTemplate("t").getTemplate_id()), "u0", "a1:u1");
    assertEquals(processId, firstId(processManagerApi.getProcessTrackingList(page(1, 1), params())));

    // deleteProcessRuntime only sets is_delete to 1: the row stays, now heads the recycling list
    // and no longer heads tracking.
    processManagerApi.deleteProcessRuntime(params("process_runtime_id", processId));
    assertEquals(1, processRuntimes.getById(processId).getIs_delete());
    assertEquals(processId, firstId(processManagerApi.getProcessRecycling(page(1, 1), params())));
    assertNotEquals(processId, firstId(processManagerApi.getProcessTrackingList(page(1, 1), params())));

    processManagerApi.recoverProcessRuntime(params("process_runtime_id", processId));
    assertEquals(0, processRuntimes.getById(processId).getIs_delete());
  }

  @Test
  void currentStepAndAuditorsAreTheOpenOnes() {
    Map<String, String> ids = linearGraph(newTemplate("t").getTemplate_id());
    String u1 = uid(), u2 = uid();
    String processId = start(ids, "u0", "a1:" + u1 + "," + u2);
    List<Map<String, Object>> rows = (List<Map<String, Object>>) processManagerApi
        .getProcessRuntimeCurrentStepIdAndAuditors(params("process_runtime_id", processId)).getServiceResult();
    // One row for each open a1 auditor, each row named step a1.
    assertEquals(Set.of(u1, u2), rows.stream().map(row -> row.get("auditor_id")).collect(Collectors.toSet()));
    assertTrue(rows.stream().allMatch(row -> "step a1".equals(row.get("step_name"))));
  }

  @Test
  void resetAuditorGivesThePendingToTheNewAuditorAndNeedsOne() {
    Map<String, String> ids = linearGraph(newTemplate("t").getTemplate_id());
    String u1 = uid();
    String processId = start(ids, "u0", "a1:" + u1);
    ResetAuditorVO reset = new ResetAuditorVO();
    reset.setProcess_pending_id(pendingOf(openNode(processId, ids.get("a1"), u1).getNode_runtime_id(), 0).getProcess_pending_id());

    // Refused with this message while no new auditor is set; once u9 is set, the reset answers
    // true and the pending's auditor_id becomes u9.
    ApiResult refused = processManagerApi.resetAuditor(reset);
    assertFalse(refused.isSuccess());
    assertEquals("新责任人不能为空", refused.getMsg());

    reset.setNew_auditor_id("u9");
    reset.setNew_auditor_name("nine");
    assertEquals(true, processManagerApi.resetAuditor(reset).getServiceResult());
    assertEquals("u9", pendings.getById(reset.getProcess_pending_id()).getAuditor_id());
  }

  @Test
  void trashProcessRuntimeRemovesItWithAllItsRows() {
    Map<String, String> ids = linearGraph(newTemplate("t").getTemplate_id());
    String u1 = uid();
    String processId = start(ids, "u0", "a1:" + u1);
    String nodeId = openNode(processId, ids.get("a1"), u1).getNode_runtime_id();
    String pendingId = pendingOf(nodeId, 0).getProcess_pending_id();
    // Moves on to a2 first, so there are step, node and pending rows on more than one step to
    // remove.
    act(at("1", processId, ids, "a1", u1, "a2:u2"));

    // Trashing deletes rather than flags: the process, its step runtimes, the a1 node, its
    // pendings and the idempotent row with the pending's id are all gone.
    processManagerApi.trashProcessRuntime(params("process_runtime_id", processId));
    assertNull(processRuntimes.getById(processId));
    assertTrue(stepRuntimes(processId).isEmpty());
    assertNull(nodeRuntimes.getById(nodeId));
    assertEquals(0, pendings.count(new QueryWrapper<ProcessPendingPO>().eq("process_runtime_id", processId)));
    assertNull(idempotents.getById(pendingId));
  }

  @Test
  void aDeletedTemplateIsInTheRecycleBinUntilRecovered() {
    TemplatePO template = newTemplate("t");
    designApi.deleteTemplate(template.getTemplate_id());
    // One small page gives the total, then a page of that size fetches the whole bin, so the
    // template is found wherever it sits.
    long total = ((IPage<TemplatePO>) processManagerApi.getTemplateRecycling(page(1, 1), params()).getServiceResult()).getTotal();
    IPage<TemplatePO> bin = (IPage<TemplatePO>) processManagerApi.getTemplateRecycling(page(1, total), params()).getServiceResult();
    assertTrue(bin.getRecords().stream().anyMatch(t -> t.getTemplate_id().equals(template.getTemplate_id())));

    processManagerApi.recoverTemplate(params("template_id", template.getTemplate_id()));
    assertEquals(0, templates.getById(template.getTemplate_id()).getIs_delete());
  }

  @Test
  void aTemplateIsTrashedOnlyOnceItsProcessesAreTrashed() {
    String templateId = newTemplate("t").getTemplate_id();
    Map<String, String> ids = linearGraph(templateId);
    start(ids, "u0", "a1:u1");
    String processId = start(ids, "u0", "a1:u1");
    String nodeId = openNode(processId, ids.get("a1"), "u1").getNode_runtime_id();

    // Refused while the template still has processes; once trashTemplateProcessRuntime has removed
    // both processes and their rows, trashTemplate succeeds and deletes the template row.
    ApiResult refused = processManagerApi.trashTemplate(params("template_id", templateId));
    assertFalse(refused.isSuccess());
    assertEquals("模版含有流程实例数据，请清除流程实例数据再试", refused.getMsg());

    processManagerApi.trashTemplateProcessRuntime(params("template_id", templateId));
    assertEquals(0, processRuntimes.count(new QueryWrapper<ProcessRuntimePO>().eq("template_id", templateId)));
    assertTrue(stepRuntimes(processId).isEmpty());
    assertNull(nodeRuntimes.getById(nodeId));
    assertEquals(0, pendings.count(new QueryWrapper<ProcessPendingPO>().eq("process_runtime_id", processId)));

    assertTrue(processManagerApi.trashTemplate(params("template_id", templateId)).isSuccess());
    assertNull(templates.getById(templateId));
  }
}
