/*
 * Declares design-time operations, each returning an ApiResult. They cover templates, template
 * kinds, graphs, business models, business forms and the relation between business models and
 * workflows. The saveOrUpdate methods take a persistence PO, except graphs, which take a GraphVO.
 * Detail lookups and deletes take an id string. listTemplateHistoryGraph, listBusinessModel and
 * listBusinessForm page with a PageVO plus a filter map. listTemplates filters by a kind id, and
 * listTemplateKinds takes no arguments.
 */
package cyviren.workflow.sdk.api.interfaces;

import java.util.Map;

import cyviren.workflow.sdk.api.vos.GraphVO;
import cyviren.workflow.sdk.api.vos.PageVO;
import cyviren.workflow.sdk.common.returns.ApiResult;
import cyviren.workflow.sdk.persistence.pos.BusinessFormPO;
import cyviren.workflow.sdk.persistence.pos.BusinessModelPO;
import cyviren.workflow.sdk.persistence.pos.BusinessModelWorkflowRelationPO;
import cyviren.workflow.sdk.persistence.pos.KindPO;
import cyviren.workflow.sdk.persistence.pos.TemplatePO;

public interface IWorkflowDesignApi {
  // 模板相关接口
  ApiResult saveOrUpdateTemplate(TemplatePO templatePO);
  ApiResult getTemplateDetail(String id);
  ApiResult deleteTemplate(String templateId);
  ApiResult listTemplates(String kindId);
  /**
   * History graphs are listed per page, while trashing one or rolling back to one takes only a
   * parameter map.
   */
  ApiResult listTemplateHistoryGraph(PageVO pageVO, Map<String, Object> params);
  ApiResult trashHistoryGraph(Map<String, Object> params);
  ApiResult rollbackToHistoryGraph(Map<String, Object> params);

  // 分类相关接口
  ApiResult saveOrUpdateTemplateKind(KindPO kindPO);
  ApiResult getTemplateKindDetail(String id);
  ApiResult deleteTemplateKind(String id);
  ApiResult listTemplateKinds();

  // 图形相关接口
  ApiResult saveOrUpdateTemplateGraphData(GraphVO vo);
  /**
   * A graph can be fetched by its owning template's id or by the graph's own id.
   */
  ApiResult getGraphDetailByTemplateId(String templateId);
  ApiResult getGraphDetailByGraphId(String id);

  // 业务模型相关接口
  ApiResult saveOrUpdateBusinessModel(BusinessModelPO po);
  ApiResult getBusinessModelDetail(String id);
  ApiResult deleteBusinessModel(String id);
  ApiResult listBusinessModel(PageVO pageVO, Map<String, Object> params);

  // 业务表单相关接口
  ApiResult saveOrUpdateBusinessForm(BusinessFormPO po);
  ApiResult getBusinessFormDetail(String id);
  ApiResult deleteBusinessForm(String id);
  ApiResult listBusinessForm(PageVO pageVO, Map<String, Object> params);

  // 业务模型流程相关接口
  ApiResult saveOrUpdateBusinessModelWorkflowRelation(BusinessModelWorkflowRelationPO po);
  ApiResult getModelWorkflowRelation(String id);
}
