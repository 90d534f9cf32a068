/*
 * Implements the workflow design API over persistence services: create, read, update and delete
 * for process templates, template kinds, business models, business forms and template-to-model
 * relations, plus versioned flow-graph storage. Each save of graph data writes a brand-new graph
 * with its steps and relations and points the template's graph_id at it. Older graphs therefore
 * remain as history that can be listed, viewed by graph id, rolled back to, or deleted when no
 * process runtime row references them. Every method wraps its result in a fresh ApiResult. Only
 * trashHistoryGraph and rollbackToHistoryGraph ever report success false; the other methods report
 * true and let exceptions propagate.
 */
package cyviren.workflow.sdk.api.impls;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import cyviren.workflow.sdk.api.interfaces.IWorkflowDesignApi;
import cyviren.workflow.sdk.api.vos.GraphVO;
import cyviren.workflow.sdk.api.vos.PageVO;
import cyviren.workflow.sdk.common.returns.ApiResult;
import cyviren.workflow.sdk.common.utils.GuidGenarator;
import cyviren.workflow.sdk.common.utils.StringUtil;
import cyviren.workflow.sdk.persistence.domain.WorkflowDesignDAO;
import cyviren.workflow.sdk.persistence.pos.BusinessFormPO;
import cyviren.workflow.sdk.persistence.pos.BusinessModelPO;
import cyviren.workflow.sdk.persistence.pos.BusinessModelWorkflowRelationPO;
import cyviren.workflow.sdk.persistence.pos.GraphPO;
import cyviren.workflow.sdk.persistence.pos.GraphRelationPO;
import cyviren.workflow.sdk.persistence.pos.GraphStepPO;
import cyviren.workflow.sdk.persistence.pos.KindPO;
import cyviren.workflow.sdk.persistence.pos.ProcessRuntimePO;
import cyviren.workflow.sdk.persistence.pos.TemplatePO;
import cyviren.workflow.sdk.service.impls.BusinessFormServiceImpl;
import cyviren.workflow.sdk.service.impls.BusinessModelServiceImpl;
import cyviren.workflow.sdk.service.impls.BusinessModelWorkflowRelationServiceImpl;
import cyviren.workflow.sdk.service.impls.GraphRelationServiceImpl;
import cyviren.workflow.sdk.service.impls.GraphServiceImpl;
import cyviren.workflow.sdk.service.impls.GraphStepServiceImpl;
import cyviren.workflow.sdk.service.impls.KindServiceImpl;
import cyviren.workflow.sdk.service.impls.ProcessRuntimeServiceImpl;
import cyviren.workflow.sdk.service.impls.TemplateServiceImpl;
import cyviren.workflow.sdk.service.interfaces.IBaseMapperService;

/**
 * Holds no state besides the injected services, so calls share nothing but the database; every
 * method builds and returns its own ApiResult.
 */
@Component("WorkflowDesignApiImpl")
public class WorkflowDesignApiImpl implements IWorkflowDesignApi {
	
	/**
	 * Used only by trashHistoryGraph, which passes the caller's params map straight through to its
	 * three delete methods.
	 */
	@Autowired
	WorkflowDesignDAO workflowDesignDAO;
	
	/**
	 * Each of these fields is used through getServiceImpl(), whose result is called with
	 * MyBatis-Plus query and update wrappers and page objects.
	 */
	@Autowired
    IBaseMapperService<TemplateServiceImpl> templateServiceImpl;
	
	@Autowired
    IBaseMapperService<KindServiceImpl> kindServiceImpl;
	
	@Autowired
    IBaseMapperService<GraphServiceImpl> graphServiceImpl;
	
	@Autowired
    IBaseMapperService<GraphStepServiceImpl> graphStepServiceImpl;
	
	@Autowired
    IBaseMapperService<GraphRelationServiceImpl> graphRelationServiceImpl;
	
	@Autowired
    IBaseMapperService<BusinessModelServiceImpl> businessModelServiceImpl;
	
	@Autowired
    IBaseMapperService<BusinessFormServiceImpl> businessFormServiceImpl;
	
	@Autowired
    IBaseMapperService<BusinessModelWorkflowRelationServiceImpl> businessModelWorkflowRelationServiceImpl;
	
	@Autowired
    IBaseMapperService<ProcessRuntimeServiceImpl> processRuntimeServiceImpl;
	
	/**
     * 添加或修改一个流程模板
     *
     * @param templatePO 入参
     * @return ApiResult 返回结果
     */
	@Override
	public ApiResult saveOrUpdateTemplate(TemplatePO templatePO) {
		ApiResult apiResult = new ApiResult();
		//判断添加还是修改
		if(StringUtil.isEmpty(templatePO.getTemplate_id())) {
			templatePO.setTemplate_id(GuidGenarator.createGuid());
			templatePO.setCreate_date(new Date());
		}
		//如果没有wf_id
		if(StringUtil.isEmpty(templatePO.getWf_id())) {
			templatePO.setWf_id(GuidGenarator.createGuid());
		}
		// Forcing is_delete to 0 means that saving a template which deleteTemplate had flagged
		// makes it visible again in listTemplates.
		templatePO.setIs_delete(0);
		templatePO.setUpdate_date(new Date());
		// saveOrUpdate inserts when no row has this template_id and updates otherwise; its boolean
		// becomes the service result, while success is set true either way.
		boolean daoResult = this.templateServiceImpl.getServiceImpl().saveOrUpdate(templatePO);
		apiResult.setServiceResult(daoResult);
		apiResult.setSuccess(true);
		return apiResult;
	}
	
	/**
     * 根据模板ID获取模板明细信息
     *
     * @param id 流程模板ID
     * @return ApiResult 返回结果
     */
	@Transactional
	@Override
	public ApiResult getTemplateDetail(String id) {
		ApiResult apiResult = new ApiResult();
		// Reads by primary key with no is_delete filter, so a logically deleted template is still
		// returned; an unknown id gives a null service result.
		apiResult.setServiceResult(this.templateServiceImpl.getServiceImpl().getById(id));
		apiResult.setSuccess(true);
		return apiResult;
	}

	 /**
     * 根据模板ID删除一个模板信息，目前执行逻辑删除
     *
     * @param id 流程模板ID
     * @return ApiResult 返回结果
     */
	@Override
	public ApiResult deleteTemplate(String id) {
		ApiResult apiResult = new ApiResult();
		// An unknown id is a no-op that still reports success. A found row is only flagged with
		// is_delete = 1, so listTemplates hides it while getTemplateDetail and
		// getGraphDetailByTemplateId still find it.
		TemplatePO templatePO = this.templateServiceImpl.getServiceImpl().getById(id);
		if(templatePO!=null) {
			templatePO.setIs_delete(1);
			templatePO.setUpdate_date(new Date());
			this.templateServiceImpl.getServiceImpl().saveOrUpdate(templatePO);
		}
		apiResult.setSuccess(true);
		return apiResult;
	}

	/**
     * 根据分类ID，查询流程模板列表
     *
     * @param kind_id 分类ID
     * @return ApiResult 返回结果
     */
	@Override
	public ApiResult listTemplates(String kind_id) {
		ApiResult apiResult = new ApiResult();
		QueryWrapper<TemplatePO> queryWrapper = new QueryWrapper<>();
		// Returns only rows not flagged as deleted, only within the given kind, ordered by
		// order_no ascending.
		queryWrapper.eq("is_delete", 0);
		queryWrapper.eq("kind_id", kind_id);
		queryWrapper.orderByAsc("order_no");
		apiResult.setServiceResult(this.templateServiceImpl.getServiceImpl().list(queryWrapper));
		apiResult.setSuccess(true);
		return apiResult;
	}

	 /**
     * 添加或修改一个流程模板分类
     *
     * @param kindPO 流程模板分类信息
     * @return ApiResult 返回结果
     */
	@Override
	public ApiResult saveOrUpdateTemplateKind(KindPO kindPO) {
		ApiResult apiResult = new ApiResult();
		//判断添加还是修改
		if(StringUtil.isEmpty(kindPO.getKind_id())) {
			kindPO.setKind_id(GuidGenarator.createGuid());
		}
		boolean daoResult = this.kindServiceImpl.getServiceImpl().saveOrUpdate(kindPO);
		apiResult.setServiceResult(daoResult);
		apiResult.setSuccess(true);
		return apiResult;
	}

	/**
     * 根据分类ID获取模板分类明细信息
     *
     * @param id 分类ID
     * @return ApiResult 返回结果
     */
	@Override
	public ApiResult getTemplateKindDetail(String id) {
		ApiResult apiResult = new ApiResult();
		KindPO daoResult = this.kindServiceImpl.getServiceImpl().getById(id);
		apiResult.setServiceResult(daoResult);
		apiResult.setSuccess(true);
		return apiResult;
	}

	 /**
     * 根据分类ID,删除一个模板分类，物理删除
     *
     * @param id 分类ID
     * @return ApiResult 返回结果
     */
	@Override
	public ApiResult deleteTemplateKind(String id) {
		ApiResult apiResult = new ApiResult();
		// Removes the kind row only; templates whose kind_id points at it are not touched here.
		// The service result is the removeById boolean.
		boolean daoResult = this.kindServiceImpl.getServiceImpl().removeById(id);
		apiResult.setServiceResult(daoResult);
		apiResult.setSuccess(true);
		return apiResult;
	}

	/**
     * 获取一个模板分类列表，排序号正向
     *
     * @return ApiResult 返回结果
     */
	@Override
	public ApiResult listTemplateKinds() {
		ApiResult apiResult = new ApiResult();
		QueryWrapper<KindPO> queryWrapper = new QueryWrapper<>();
		// No filter is applied, so every kind is returned, sorted by order_no ascending.
		queryWrapper.orderByAsc("order_no");
		apiResult.setServiceResult(this.kindServiceImpl.getServiceImpl().list(queryWrapper));
		apiResult.setSuccess(true);
		return apiResult;
	}

	 /**
     * 根据模板ID,保存模板对应的流程图数据，流程引擎的图数据，json数据
     * 该方法包含对流程图、流程图步骤、流程图关联关系数据的保存，
     * graphVO:{graph_content:"流程图数据",json_str:"{steps:[],relations:[]}"}
     *
     * @param graphVO 对象
     * @return ApiResult 返回结果
     */
	@Transactional
	@Override
	public ApiResult saveOrUpdateTemplateGraphData(GraphVO graphVO) {
		ApiResult apiResult = new ApiResult();
		// Success starts false and is set true only at the end; a failure before that throws
		// instead of returning false, and @Transactional rolls back the writes on a runtime
		// exception.
		apiResult.setSuccess(false);
		TemplatePO templatePO = templateServiceImpl.getServiceImpl().getById(graphVO.getTemplate_id());
		// All JSON parsing happens before the first write further down, so a payload missing
		// steps, relations or any required key throws JSONException before any row is written.
		JSONObject jsonObject = new JSONObject(graphVO.getJson_str());
		GraphPO newGraphPO = new GraphPO();
		newGraphPO.setTemplate_id(templatePO.getTemplate_id());
		newGraphPO.setGraph_content(graphVO.getGraph_content());
		// A new graph id is generated on every save. Earlier graphs and their steps and relations
		// are never updated here; they remain as the history rows read by
		// listTemplateHistoryGraph.
		newGraphPO.setGraph_id(GuidGenarator.createGuid());
		// Pointing the template at the new graph makes it the current graph returned by
		// getGraphDetailByTemplateId and the one excluded from the history list.
		templatePO.setGraph_id(newGraphPO.getGraph_id());
		templatePO.setUpdate_date(new Date());
		JSONArray stepsArr = jsonObject.getJSONArray("steps");
		JSONArray relationsArr = jsonObject.getJSONArray("relations");
		List<GraphStepPO> graphStepList = new ArrayList<>();
		List<GraphRelationPO> graphRelationList = new ArrayList<>();
		// Maps each step's diagram element_id to its generated step_id, so that relations, which
		// name their ends by element id, can be linked to step rows; a repeated element_id keeps
		// the last step's id.
		HashMap<String,String> stepsElementId2GuidHashMap = new HashMap<>();
		for (int i=0;i<stepsArr.length();i++){
			GraphStepPO graphStepPO = new GraphStepPO();
			graphStepPO.setStep_id(GuidGenarator.createGuid());
			graphStepPO.setGraph_id(newGraphPO.getGraph_id());
			graphStepPO.setStep_name(stepsArr.getJSONObject(i).getString("step_name"));
			graphStepPO.setElement_id(stepsArr.getJSONObject(i).getString("element_id"));
			graphStepPO.setStep_type(stepsArr.getJSONObject(i).getInt("step_type"));
			graphStepPO.setStep_json(stepsArr.getJSONObject(i).getString("step_json"));
			graphStepPO.setStep_predecessors(stepsArr.getJSONObject(i).getString("predecessors"));
			graphStepPO.setStep_successors(stepsArr.getJSONObject(i).getString("successors"));
			graphStepList.add(graphStepPO);
			// Example: steps with element ids "A" and "B" store A to guid1 and B to guid2 here; a
			// relation with source_element_id "A" and target_element_id "B" then gets
			// source_step_id guid1 and target_step_id guid2.
			stepsElementId2GuidHashMap.put(graphStepPO.getElement_id(),graphStepPO.getStep_id());
		}
		// This loop must run after the steps loop because it reads the map that loop fills; an end
		// whose element id is not among the steps gets a null step id, while its element id is
		// still stored.
		for (int i=0;i<relationsArr.length();i++){
			GraphRelationPO graphRelationPO = new GraphRelationPO();
			graphRelationPO.setRelation_id(GuidGenarator.createGuid());
			graphRelationPO.setGraph_id(newGraphPO.getGraph_id());
			graphRelationPO.setElement_id(relationsArr.getJSONObject(i).getString("element_id"));
			graphRelationPO.setSource_element_id(relationsArr.getJSONObject(i).getString("source_element_id"));
			graphRelationPO.setTarget_element_id(relationsArr.getJSONObject(i).getString("target_element_id"));
			graphRelationPO.setRelation_json(relationsArr.getJSONObject(i).getString("relation_json"));
			graphRelationPO.setSource_step_id(stepsElementId2GuidHashMap.get(graphRelationPO.getSource_element_id()));
			graphRelationPO.setTarget_step_id(stepsElementId2GuidHashMap.get(graphRelationPO.getTarget_element_id()));
			graphRelationList.add(graphRelationPO);
		}
		// Writes go template, graph, steps, relations within one transaction, so a runtime failure
		// in any of them also undoes the template's switch to the new graph_id.
		templateServiceImpl.getServiceImpl().saveOrUpdate(templatePO);
		graphServiceImpl.getServiceImpl().saveOrUpdate(newGraphPO);
		graphStepServiceImpl.getServiceImpl().saveOrUpdateBatch(graphStepList);
		graphRelationServiceImpl.getServiceImpl().saveOrUpdateBatch(graphRelationList);
		apiResult.setSuccess(true);
		return apiResult;
	}

	/**
     * 根据模板ID,获取流程模板设计信息，返回模板当前的流程引擎数据和模板JSON数据
     *
     * @param id 流程模板ID
     * @return ApiResult 返回结果
     */
	@Override
	public ApiResult getGraphDetailByTemplateId(String id) {
		ApiResult apiResult = new ApiResult();
		TemplatePO templatePO = this.templateServiceImpl.getServiceImpl().getById(id);
		// A missing template skips the graph lookup, leaving graph_content absent instead of
		// throwing.
		GraphPO graphPO = templatePO==null ? null : this.graphServiceImpl.getServiceImpl().getById(templatePO.getGraph_id());
        Map<String,Object> serviceResult = new HashMap<>();
        // graph_content is put only when the template and its graph exist. model_json is put only
        // when the template has a model relation to a model that still exists, so callers must
        // allow either key to be absent.
        if(graphPO!=null)
        	serviceResult.put("graph_content", graphPO.getGraph_content());
		//关联模型，获取数据
		QueryWrapper<BusinessModelWorkflowRelationPO> modelQueryWrapper = new QueryWrapper<>();
		modelQueryWrapper.eq("template_id",id);
		// The relation is looked up by the id argument directly, so it runs even when the template
		// row is missing. getOne with its default throws when more than one relation row matches;
		// saveOrUpdateBusinessModelWorkflowRelation updates an existing row rather than adding
		// another one for the same template.
		BusinessModelWorkflowRelationPO businessModelWorkflowRelationPO = this.businessModelWorkflowRelationServiceImpl.getServiceImpl().getOne(modelQueryWrapper);
		if(businessModelWorkflowRelationPO!=null) {
			BusinessModelPO businessModelPO = this.businessModelServiceImpl.getServiceImpl().getById(businessModelWorkflowRelationPO.getModel_id());
			if(businessModelPO!=null)
				serviceResult.put("model_json", businessModelPO.getModel_json());
		}
		// Example: a template with a graph but no model relation yields a map holding only
		// graph_content.
		apiResult.setServiceResult(serviceResult);
        apiResult.setSuccess(true);
        return apiResult;
	}

	/**
     * 保存模型信息
     *
     * @param businessModelPO 业务模型信息
     * @return ApiResult 返回结果
     */
	@Override
	public ApiResult saveOrUpdateBusinessModel(BusinessModelPO businessModelPO) {
		ApiResult apiResult = new ApiResult();
		// A blank model_id means a new model with a generated GUID; otherwise saveOrUpdate updates
		// the row with that id, or inserts it when none exists.
		if(StringUtil.isEmpty(businessModelPO.getModel_id())) {
			businessModelPO.setModel_id(GuidGenarator.createGuid());
		}
		businessModelPO.setCreate_date(new Date());
		businessModelPO.setUpdate_date(new Date());
		boolean daoResult = this.businessModelServiceImpl.getServiceImpl().saveOrUpdate(businessModelPO);
		apiResult.setServiceResult(daoResult);
		apiResult.setSuccess(true);
		return apiResult;
	}

	 /**
     * 根据模型ID,获取业务模型对象
     *
     * @param id 业务模型ID
     * @return ApiResult 返回结果
     */
	@Override
	public ApiResult getBusinessModelDetail(String id) {
		ApiResult apiResult = new ApiResult();
		BusinessModelPO daoResult = this.businessModelServiceImpl.getServiceImpl().getById(id);
		apiResult.setServiceResult(daoResult);
		apiResult.setSuccess(true);
		return apiResult;
	}

	/**
     * 根据模型ID,删除一个业务模型对象
     *
     * @param id 业务模型ID
     * @return ApiResult 返回结果
     */
	@Override
	public ApiResult deleteBusinessModel(String id) {
		ApiResult apiResult = new ApiResult();
		// Removes the model row only. Relation rows that name this model remain;
		// getGraphDetailByTemplateId then omits model_json for them because the model lookup
		// returns null.
		boolean daoResult = this.businessModelServiceImpl.getServiceImpl().removeById(id);
		apiResult.setServiceResult(daoResult);
		apiResult.setSuccess(true);
		return apiResult;
	}

	/**
     * 获取业务模型分页数据列表，按更新时间倒序
     *
     * @param pageVO 分页参数
     * @param params 参数集合，不参与查询
     * @return ApiResult 返回结果
     */
	@Override
	public ApiResult listBusinessModel(PageVO pageVO, Map<String, Object> params) {
		ApiResult apiResult = new ApiResult();
		// MyBatis-Plus page numbers in current start at 1. The params map is not used, and the
		// returned page object lists the newest update_date first.
		IPage<BusinessModelPO> page = new Page<>(pageVO.getCurrent(), pageVO.getSize());
		QueryWrapper<BusinessModelPO> queryWrapper = new QueryWrapper<>();
		queryWrapper.orderByDesc("update_date");
		apiResult.setServiceResult(this.businessModelServiceImpl.getServiceImpl().page(page,queryWrapper));
		apiResult.setSuccess(true);
		return apiResult;
	}

	/**
     * 保存模板和业务模型的关联关系
     *
     * @param businessModelWorkflowRelationPO 业务模型关系对象
     * @return ApiResult 返回结果
     */
	@Override
	public ApiResult saveOrUpdateBusinessModelWorkflowRelation(BusinessModelWorkflowRelationPO businessModelWorkflowRelationPO) {
		ApiResult apiResult = new ApiResult();
		QueryWrapper<BusinessModelWorkflowRelationPO> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("template_id",businessModelWorkflowRelationPO.getTemplate_id());
		// When the template already has a relation, only its model_id and update_date are changed,
		// so the caller's relation_id and create_date are ignored and no second row is added for
		// that template.
		BusinessModelWorkflowRelationPO lastBusinessModelWorkflowRelationPO = this.businessModelWorkflowRelationServiceImpl.getServiceImpl().getOne(queryWrapper);
		boolean daoResult = false;
		if(lastBusinessModelWorkflowRelationPO!=null) {
			lastBusinessModelWorkflowRelationPO.setModel_id(businessModelWorkflowRelationPO.getModel_id());
			lastBusinessModelWorkflowRelationPO.setUpdate_date(new Date());
			daoResult = this.businessModelWorkflowRelationServiceImpl.getServiceImpl().saveOrUpdate(lastBusinessModelWorkflowRelationPO);
		}else {
			// Only a new relation gets a generated id and both dates; template_id and model_id are
			// stored as the caller gave them.
			businessModelWorkflowRelationPO.setRelation_id(GuidGenarator.createGuid());
			businessModelWorkflowRelationPO.setCreate_date(new Date());
			businessModelWorkflowRelationPO.setUpdate_date(new Date());
			daoResult = this.businessModelWorkflowRelationServiceImpl.getServiceImpl().saveOrUpdate(businessModelWorkflowRelationPO);
		}
		apiResult.setServiceResult(daoResult);
		apiResult.setSuccess(true);		
		return apiResult;
	}

	/**
     * 根据模板ID,获取业务模型，模板关联关系
     *
     * @param template_id 流程模板ID
     * @return ApiResult 返回结果
     */
	@Override
	public ApiResult getModelWorkflowRelation(String template_id) {
		ApiResult apiResult = new ApiResult();
		QueryWrapper<BusinessModelWorkflowRelationPO> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("template_id",template_id);
		// The service result is null when the template has no relation; like the other lookups by
		// template_id, getOne throws if more than one row matches.
		BusinessModelWorkflowRelationPO businessModelWorkflowRelationPO = this.businessModelWorkflowRelationServiceImpl.getServiceImpl().getOne(queryWrapper);
		apiResult.setServiceResult(businessModelWorkflowRelationPO);
		apiResult.setSuccess(true);		
		return apiResult;
	}

	/**
     * 保存业务表单
     *
     * @param businessFormPO 业务表单信息
     * @return ApiResult 返回结果
     */
	@Override
	public ApiResult saveOrUpdateBusinessForm(BusinessFormPO businessFormPO) {
		ApiResult apiResult = new ApiResult();
		// A blank form_id means a new form with a generated GUID; otherwise saveOrUpdate updates
		// the row with that id, or inserts it when none exists.
		if(StringUtil.isEmpty(businessFormPO.getForm_id())) {
			businessFormPO.setForm_id(GuidGenarator.createGuid());
		}
		businessFormPO.setCreate_date(new Date());
		businessFormPO.setUpdate_date(new Date());
		boolean daoResult = this.businessFormServiceImpl.getServiceImpl().saveOrUpdate(businessFormPO);
		apiResult.setServiceResult(daoResult);
		apiResult.setSuccess(true);
		return apiResult;
	}

	/**
     * 根据表单ID,获取业务表单对象
     *
     * @param id 业务表单ID
     * @return ApiResult 返回结果
     */
	@Override
	public ApiResult getBusinessFormDetail(String id) {
		ApiResult apiResult = new ApiResult();
		BusinessFormPO daoResult = this.businessFormServiceImpl.getServiceImpl().getById(id);
		apiResult.setServiceResult(daoResult);
		apiResult.setSuccess(true);
		return apiResult;
	}

	/**
     * 根据表单ID,删除一个业务表单对象
     *
     * @param id 业务表单ID
     * @return ApiResult 返回结果
     */
	@Override
	public ApiResult deleteBusinessForm(String id) {
		ApiResult apiResult = new ApiResult();
		// Removes the form row only, and returns the removeById boolean as the service result.
		boolean daoResult = this.businessFormServiceImpl.getServiceImpl().removeById(id);
		apiResult.setServiceResult(daoResult);
		apiResult.setSuccess(true);
		return apiResult;
	}

	/**
     * 获取业务表单分页数据列表，按更新时间倒序
     *
     * @param pageVO 分页参数
     * @param params 参数集合，不参与查询
     * @return ApiResult 返回结果
     */
	@Override
	public ApiResult listBusinessForm(PageVO pageVO, Map<String, Object> params) {
		ApiResult apiResult = new ApiResult();
		// Paging works the same way as in listBusinessModel: page numbers start at 1, params are
		// not used, and the newest update_date comes first.
		IPage<BusinessFormPO> page = new Page<>(pageVO.getCurrent(), pageVO.getSize());
		QueryWrapper<BusinessFormPO> queryWrapper = new QueryWrapper<>();
		queryWrapper.orderByDesc("update_date");
		apiResult.setServiceResult(this.businessFormServiceImpl.getServiceImpl().page(page,queryWrapper));
		apiResult.setSuccess(true);
		return apiResult;
	}

	/**
     * 根据模板ID，获取流程图历史版本（不含当前流程图）
     *
     * @param pageVO 分页参数
     * @param params 参数集合，含template_id
     * @return ApiResult 返回结果
     */
	@Override
	public ApiResult listTemplateHistoryGraph(PageVO pageVO, Map<String, Object> params) {
		ApiResult apiResult = new ApiResult();
		String template_id = String.valueOf(params.get("template_id"));
		TemplatePO templatePO = this.templateServiceImpl.getServiceImpl().getById(template_id);
		Page<GraphPO> page = new Page<>(pageVO.getCurrent(), pageVO.getSize());
		QueryWrapper<GraphPO> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("template_id",template_id);
		// When the template has a current graph it is excluded with ne, so only superseded graphs
		// are listed; when graph_id is empty, every graph of the template counts as history.
		if(!StringUtil.isEmpty(templatePO.getGraph_id())) {
			queryWrapper.ne("graph_id",templatePO.getGraph_id());
		}
		// Only graph_id and update_date are selected, so the other fields, graph_content included,
		// are null in the returned records; the content can be read through
		// getGraphDetailByGraphId.
		queryWrapper.select("graph_id","update_date");
		queryWrapper.orderByDesc("update_date");
		IPage<GraphPO> iPage = this.graphServiceImpl.getServiceImpl().page(page,queryWrapper);
		apiResult.setServiceResult(iPage);
		apiResult.setSuccess(true);	
		return apiResult;
	}

	/**
     * 删除历史流程图及其步骤和关联关系，已关联流程实例的流程图不能删除
     *
     * @param params 参数集合，含graph_id
     * @return ApiResult 返回结果
     */
	@Transactional
	@Override
	public ApiResult trashHistoryGraph(Map<String, Object> params) {
		ApiResult apiResult = new ApiResult();
		//查询是否是拥有流程实例数据
		QueryWrapper<ProcessRuntimePO> queryWrapper = new QueryWrapper<>();
		// The graph_id value is compared exactly as it was placed in params, without conversion.
		queryWrapper.eq("graph_id", params.get("graph_id"));
		// Any process runtime row that references this graph blocks deletion, and nothing is
		// removed. Several rows may match, so getOne is told not to throw.
		if(processRuntimeServiceImpl.getServiceImpl().getOne(queryWrapper, false)!=null) {
			apiResult.setSuccess(false);
			apiResult.setMsg("该流程图关联流程实例数据，不能删除");
		}else {
			List<Object> serviceResult = new ArrayList<>();
			// Steps and relations are deleted before the graph row, all within one transaction;
			// the service result list holds the three DAO return values in that order: steps,
			// relations, graph.
			serviceResult.add(this.workflowDesignDAO.deleteGraphStepByGraphId(params));
			serviceResult.add(this.workflowDesignDAO.deleteGraphRelationsByGraphId(params));
			serviceResult.add(this.workflowDesignDAO.deleteGraphByGraphId(params));
			apiResult.setServiceResult(serviceResult);
			apiResult.setSuccess(true);
		}
		return apiResult;
	}

	/**
     * 根据参数回退到历史数据
     *
     * @param params 参数集合，含graph_id和template_id
     * @return ApiResult 返回结果
     */
	@Override
	public ApiResult rollbackToHistoryGraph(Map<String, Object> params) {
		ApiResult apiResult = new ApiResult();
		String graph_id = (String) params.get("graph_id");
		String template_id = (String) params.get("template_id");
		// Both ids must be non-empty; otherwise nothing is written, and the result carries success
		// false and a message.
		if(!StringUtil.isEmpty(graph_id) && !StringUtil.isEmpty(template_id)) {
			//更新指定模板的流程图graph_id，以及更新时间，不用保存流程图内容
			UpdateWrapper<TemplatePO> updateWrapper = new UpdateWrapper<>();
			// Only the template's graph_id and update_date change. No graph, step or relation row
			// is copied or written, so the chosen graph becomes current again and the previously
			// current one joins the history list.
			updateWrapper.set("graph_id", graph_id);
			updateWrapper.set("update_date", new Date());
			updateWrapper.eq("template_id", template_id);
			// update returns false when no template row matches template_id, yet success is still
			// set true.
			apiResult.setServiceResult(this.templateServiceImpl.getServiceImpl().update(updateWrapper));
			apiResult.setSuccess(true);
		}else {
			apiResult.setMsg("流程图数据不正确");
			apiResult.setSuccess(false);
		}
		return apiResult;
	}

	/**
     * 根据流程图ID获取流程图和模型数据
     *
     * @param id 流程图ID
     * @return ApiResult 返回结果
     */
	@Override
	public ApiResult getGraphDetailByGraphId(String id) {
		ApiResult apiResult = new ApiResult();
		GraphPO graphPO = this.graphServiceImpl.getServiceImpl().getById(id);
		// A missing graph yields an empty map with success true, so callers see neither
		// graph_content nor model_json.
		if(graphPO==null) {
			apiResult.setServiceResult(new HashMap<>());
			apiResult.setSuccess(true);
			return apiResult;
		}
        Map<String,Object> serviceResult = new HashMap<>();
        // The result map has the same shape as in getGraphDetailByTemplateId, but the model
        // relation is found through the graph's template_id.
        serviceResult.put("graph_content", graphPO.getGraph_content());
		//关联模型，获取数据
		QueryWrapper<BusinessModelWorkflowRelationPO> modelQueryWrapper = new QueryWrapper<>();
		// The relation is keyed by the graph's template_id, so an older graph is shown with the
		// model currently related to its template.
		modelQueryWrapper.eq("template_id",graphPO.getTemplate_id());
		BusinessModelWorkflowRelationPO businessModelWorkflowRelationPO = this.businessModelWorkflowRelationServiceImpl.getServiceImpl().getOne(modelQueryWrapper);
		if(businessModelWorkflowRelationPO!=null) {
			BusinessModelPO businessModelPO = this.businessModelServiceImpl.getServiceImpl().getById(businessModelWorkflowRelationPO.getModel_id());
			if(businessModelPO!=null)
				serviceResult.put("model_json", businessModelPO.getModel_json());
		}
		apiResult.setServiceResult(serviceResult);
		apiResult.setSuccess(true);
        return apiResult;
	}

}
