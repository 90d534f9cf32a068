/*
 * Exercises the design API. It covers kinds and templates with their ordering and logical
 * deletion, graph saves and the relations they resolve, and graph history with rollback and
 * trashing. It also covers business models, forms and a template's model relation. result asserts
 * success before unwrapping, and currentGraphId reads which graph a template points to after each
 * linearGraph save.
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

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import cyviren.workflow.sdk.api.vos.GraphVO;
import cyviren.workflow.sdk.common.returns.ApiResult;
import cyviren.workflow.sdk.persistence.pos.BusinessFormPO;
import cyviren.workflow.sdk.persistence.pos.BusinessModelPO;
import cyviren.workflow.sdk.persistence.pos.BusinessModelWorkflowRelationPO;
import cyviren.workflow.sdk.persistence.pos.GraphPO;
import cyviren.workflow.sdk.persistence.pos.GraphRelationPO;
import cyviren.workflow.sdk.persistence.pos.KindPO;
import cyviren.workflow.sdk.persistence.pos.ProcessRuntimePO;
import cyviren.workflow.sdk.persistence.pos.TemplatePO;
import cyviren.workflow.sdk.service.impls.GraphRelationServiceImpl;
import cyviren.workflow.sdk.service.impls.GraphServiceImpl;

class WorkflowDesignApiTest extends WorkflowTestBase {

  @Autowired GraphServiceImpl graphs;
  @Autowired GraphRelationServiceImpl graphRelations;

  /**
   * The type comes from the assignment or from this.<T>result; because of erasure, a wrong type
   * fails only where the value is used.
   */
  private static <T> T result(ApiResult apiResult) {
    assertTrue(apiResult.isSuccess());
    @SuppressWarnings("unchecked")
    T serviceResult = (T) apiResult.getServiceResult();
    return serviceResult;
  }

  private String currentGraphId(String templateId) {
    return this.<TemplatePO>result(designApi.getTemplateDetail(templateId)).getGraph_id();
  }

  /**
   * Counts every stored graph of the template, history included.
   */
  private long graphCount(String templateId) {
    return graphs.count(new QueryWrapper<GraphPO>().eq("template_id", templateId));
  }

  @Test
  void templateKindsAreSavedUpdatedListedInOrderAndDeleted() {
    // Saved second first, yet -2000 must list before -1000, so kinds are listed by order_no
    // ascending, not by save order.
    KindPO second = new KindPO();
    second.setKind_name("second");
    second.setOrder_no(-1000);
    designApi.saveOrUpdateTemplateKind(second);
    KindPO first = new KindPO();
    first.setKind_name("first");
    first.setOrder_no(-2000);
    designApi.saveOrUpdateTemplateKind(first);
    assertNotNull(first.getKind_id());

    // With its id now set, saving again updates the same kind.
    first.setKind_name("renamed");
    designApi.saveOrUpdateTemplateKind(first);
    assertEquals("renamed", this.<KindPO>result(designApi.getTemplateKindDetail(first.getKind_id())).getKind_name());

    List<String> ids = this.<List<KindPO>>result(designApi.listTemplateKinds()).stream().map(KindPO::getKind_id).toList();
    assertTrue(ids.indexOf(first.getKind_id()) < ids.indexOf(second.getKind_id()));

    assertEquals(true, result(designApi.deleteTemplateKind(first.getKind_id())));
    assertNull(result(designApi.getTemplateKindDetail(first.getKind_id())));
  }

  @Test
  void templatesAreSavedListedByKindInOrderAndDeletedLogically() {
    TemplatePO later = newTemplate("t");
    // Order 2 here and order 1 below, so the kind's list must give earlier first.
    later.setOrder_no(2);
    designApi.saveOrUpdateTemplate(later);
    TemplatePO earlier = new TemplatePO();
    earlier.setKind_id(later.getKind_id());
    earlier.setOrder_no(1);
    // is_delete 1 is not kept on save: the detail reads 0, and a wf_id is filled in.
    earlier.setIs_delete(1);
    designApi.saveOrUpdateTemplate(earlier);
    assertNotNull(earlier.getTemplate_id());
    assertNotNull(earlier.getWf_id());
    assertEquals(0, this.<TemplatePO>result(designApi.getTemplateDetail(earlier.getTemplate_id())).getIs_delete());

    List<String> listed = this.<List<TemplatePO>>result(designApi.listTemplates(later.getKind_id())).stream()
        .map(TemplatePO::getTemplate_id).toList();
    assertEquals(List.of(earlier.getTemplate_id(), later.getTemplate_id()), listed);

    // deleteTemplate only flags: the template leaves the list, yet its detail still reads, with
    // is_delete 1.
    designApi.deleteTemplate(earlier.getTemplate_id());
    assertEquals(List.of(later.getTemplate_id()), this.<List<TemplatePO>>result(designApi.listTemplates(later.getKind_id()))
        .stream().map(TemplatePO::getTemplate_id).toList());
    assertEquals(1, this.<TemplatePO>result(designApi.getTemplateDetail(earlier.getTemplate_id())).getIs_delete());
  }

  @Test
  void graphSaveResolvesRelationsAndIsReadBackWithItsModel() {
    TemplatePO template = newTemplate("t");
    Map<String, String> ids = linearGraph(template.getTemplate_id());
    String graphId = currentGraphId(template.getTemplate_id());

    // The relation saved for element a1 carries resolved step ids: a1's as source and a2's as
    // target.
    GraphRelationPO relation = graphRelations.getOne(new QueryWrapper<GraphRelationPO>().eq("graph_id", graphId)
        .eq("source_element_id", "a1"));
    assertEquals(ids.get("a1"), relation.getSource_step_id());
    assertEquals(ids.get("a2"), relation.getTarget_step_id());

    Map<String, Object> detail = result(designApi.getGraphDetailByTemplateId(template.getTemplate_id()));
    assertEquals(Map.of("graph_content", "content of " + template.getTemplate_id()), detail);

    BusinessModelPO model = new BusinessModelPO();
    model.setModel_json("{\"fields\":[]}");
    designApi.saveOrUpdateBusinessModel(model);
    BusinessModelWorkflowRelationPO modelRelation = new BusinessModelWorkflowRelationPO();
    modelRelation.setTemplate_id(template.getTemplate_id());
    modelRelation.setModel_id(model.getModel_id());
    designApi.saveOrUpdateBusinessModelWorkflowRelation(modelRelation);
    // With a model related, reading by graph id adds model_json; unknown graph or template ids
    // give an empty map, not a failure.
    detail = result(designApi.getGraphDetailByGraphId(graphId));
    assertEquals("content of " + template.getTemplate_id(), detail.get("graph_content"));
    assertEquals("{\"fields\":[]}", detail.get("model_json"));
    assertEquals(Map.of(), result(designApi.getGraphDetailByGraphId(uid())));
    assertEquals(Map.of(), result(designApi.getGraphDetailByTemplateId(uid())));

    // Deleting the model drops model_json; even after trashTemplate, the graph still reads by its
    // id.
    designApi.deleteBusinessModel(model.getModel_id());
    assertEquals(Map.of("graph_content", "content of " + template.getTemplate_id()),
        result(designApi.getGraphDetailByTemplateId(template.getTemplate_id())));
    assertTrue(processManagerApi.trashTemplate(params("template_id", template.getTemplate_id())).isSuccess());
    assertEquals(Map.of("graph_content", "content of " + template.getTemplate_id()),
        result(designApi.getGraphDetailByGraphId(graphId)));
  }

  @Test
  void malformedGraphJsonThrowsAndLeavesNoGraph() {
    TemplatePO template = newTemplate("t");
    linearGraph(template.getTemplate_id());
    String graphId = currentGraphId(template.getTemplate_id());
    GraphVO graphVO = new GraphVO();
    graphVO.setTemplate_id(template.getTemplate_id());
    graphVO.setJson_str("{\"steps\":[{\"step_name\":\"s\"}],\"relations\":[]}");
    // A step with only a name, and text that is not JSON, both throw; the graph count and current
    // id show that neither left a graph or moved the template.
    assertThrows(RuntimeException.class, () -> designApi.saveOrUpdateTemplateGraphData(graphVO));
    graphVO.setJson_str("{steps:");
    assertThrows(RuntimeException.class, () -> designApi.saveOrUpdateTemplateGraphData(graphVO));
    assertEquals(1, graphCount(template.getTemplate_id()));
    assertEquals(graphId, currentGraphId(template.getTemplate_id()));
  }

  @Test
  void historyListsOlderGraphsNewestFirstRollsBackAndTrashes() throws InterruptedException {
    String templateId = newTemplate("t").getTemplate_id();
    linearGraph(templateId);
    String oldest = currentGraphId(templateId);
    // The pauses give each save a distinct time, so the order of history is not left to ties.
    Thread.sleep(5);
    linearGraph(templateId);
    String older = currentGraphId(templateId);
    Thread.sleep(5);
    linearGraph(templateId);
    String current = currentGraphId(templateId);

    // History leaves out the current graph and lists older before oldest.
    IPage<GraphPO> history = result(designApi.listTemplateHistoryGraph(page(1, 10), params("template_id", templateId)));
    assertEquals(List.of(older, oldest), history.getRecords().stream().map(GraphPO::getGraph_id).toList());

    // An empty or absent graph_id is refused with this message and leaves oldest current.
    result(designApi.rollbackToHistoryGraph(params("template_id", templateId, "graph_id", oldest)));
    assertEquals(oldest, currentGraphId(templateId));
    for (Map<String, Object> incomplete : List.of(params("template_id", templateId, "graph_id", ""),
        params("template_id", templateId))) {
      ApiResult refused = designApi.rollbackToHistoryGraph(incomplete);
      assertFalse(refused.isSuccess());
      assertEquals("流程图数据不正确", refused.getMsg());
      assertEquals(oldest, currentGraphId(templateId));
    }

    // Two processes on older make trashing that graph refused.
    for (int i = 0; i < 2; i++) {
      ProcessRuntimePO process = new ProcessRuntimePO();
      process.setTemplate_id(templateId);
      process.setGraph_id(older);
      processRuntimes.save(process);
    }
    ApiResult refused = designApi.trashHistoryGraph(params("graph_id", older));
    assertFalse(refused.isSuccess());
    assertEquals("该流程图关联流程实例数据，不能删除", refused.getMsg());

    // The call answers the list 4, 3, 1; the graph row is deleted and two graphs remain.
    assertEquals(List.of(4, 3, 1), result(designApi.trashHistoryGraph(params("graph_id", current))));
    assertNull(graphs.getById(current));
    assertEquals(2, graphCount(templateId));
  }

  @Test
  void businessModelsAreSavedReadListedNewestFirstAndDeleted() throws InterruptedException {
    BusinessModelPO second = new BusinessModelPO();
    second.setModel_json("second");
    designApi.saveOrUpdateBusinessModel(second);
    // Page 2 of size 1 must hold the earlier model, so the list runs newest first.
    Thread.sleep(5);
    BusinessModelPO newest = new BusinessModelPO();
    newest.setModel_json("newest");
    designApi.saveOrUpdateBusinessModel(newest);

    assertEquals("second", this.<BusinessModelPO>result(designApi.getBusinessModelDetail(second.getModel_id())).getModel_json());
    IPage<BusinessModelPO> page2 = result(designApi.listBusinessModel(page(2, 1), params()));
    assertEquals(second.getModel_id(), page2.getRecords().get(0).getModel_id());
    assertTrue(page2.getTotal() >= 2);

    designApi.deleteBusinessModel(second.getModel_id());
    assertNull(result(designApi.getBusinessModelDetail(second.getModel_id())));
  }

  @Test
  void businessFormsAreSavedReadListedNewestFirstAndDeleted() throws InterruptedException {
    BusinessFormPO second = new BusinessFormPO();
    designApi.saveOrUpdateBusinessForm(second);
    Thread.sleep(5);
    BusinessFormPO newest = new BusinessFormPO();
    designApi.saveOrUpdateBusinessForm(newest);

    assertNotNull(result(designApi.getBusinessFormDetail(second.getForm_id())));
    // Page 1 of size 2 gives the newer form first, then the earlier one.
    IPage<BusinessFormPO> page1 = result(designApi.listBusinessForm(page(1, 2), params()));
    assertEquals(List.of(newest.getForm_id(), second.getForm_id()),
        page1.getRecords().stream().map(BusinessFormPO::getForm_id).toList());

    designApi.deleteBusinessForm(second.getForm_id());
    assertNull(result(designApi.getBusinessFormDetail(second.getForm_id())));
  }

  @Test
  void aTemplateKeepsOneModelRelationThatASecondSaveUpdates() {
    String templateId = newTemplate("t").getTemplate_id();
    BusinessModelWorkflowRelationPO relation = new BusinessModelWorkflowRelationPO();
    relation.setTemplate_id(templateId);
    relation.setModel_id("model-1");
    designApi.saveOrUpdateBusinessModelWorkflowRelation(relation);
    BusinessModelWorkflowRelationPO again = new BusinessModelWorkflowRelationPO();
    again.setTemplate_id(templateId);
    again.setModel_id("model-2");
    // A second save for the same template updates the first relation: its id stays and model_id
    // becomes model-2.
    designApi.saveOrUpdateBusinessModelWorkflowRelation(again);

    BusinessModelWorkflowRelationPO read = result(designApi.getModelWorkflowRelation(templateId));
    assertEquals(relation.getRelation_id(), read.getRelation_id());
    assertEquals("model-2", read.getModel_id());
  }
}
