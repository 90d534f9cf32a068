/*
 * Runs one workflow action inside a transaction. After a license check it resolves the IAction by
 * id. It then loads the current step, its graph, and the graph's steps and relations into the
 * shared ActionHandleContextTO. Next it drops requested next steps whose relation expressions fail
 * and asks the action to load the process runtime and decide whether to end the process or the
 * step and fire next steps. Each load fills context fields read by later steps, so the order
 * matters: relations before filtering, runtime before the pending-predecessor check, next steps
 * before the action's decisions. The action's doAction runs last.
 */
package cyviren.workflow.sdk.engine.impls;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

import cyviren.workflow.sdk.common.utils.LicenseHelper;
import cyviren.workflow.sdk.common.utils.StringUtil;
import cyviren.workflow.sdk.engine.interfaces.IAction;
import cyviren.workflow.sdk.engine.interfaces.IActionFactory;
import cyviren.workflow.sdk.engine.interfaces.IWorkflowActionHandler;
import cyviren.workflow.sdk.engine.tos.ActionHandleContextTO;
import cyviren.workflow.sdk.engine.tos.AuditorTO;
import cyviren.workflow.sdk.engine.tos.NextStepTO;
import cyviren.workflow.sdk.engine.tos.StepRuntimeTO;
import cyviren.workflow.sdk.persistence.domain.WorkflowRuntimeDAO;
import cyviren.workflow.sdk.persistence.pos.GraphPO;
import cyviren.workflow.sdk.persistence.pos.GraphRelationPO;
import cyviren.workflow.sdk.persistence.pos.GraphStepPO;
import cyviren.workflow.sdk.service.impls.GraphRelationServiceImpl;
import cyviren.workflow.sdk.service.impls.GraphServiceImpl;
import cyviren.workflow.sdk.service.impls.GraphStepServiceImpl;
import cyviren.workflow.sdk.service.impls.TemplateServiceImpl;
import cyviren.workflow.sdk.service.interfaces.IBaseMapperService;

@Component
public class WorkflowActionHandlerImpl implements IWorkflowActionHandler{
	
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	@Autowired
	IActionFactory actionFactory;
	
	@Autowired
	WorkflowRuntimeDAO workflowRuntimeDAO;
	
	@Autowired
	IBaseMapperService<TemplateServiceImpl> templateServiceImpl;
	
	/**
	 * These service wrappers are used through getServiceImpl() for getById lookups and list
	 * queries filtered on graph_id.
	 */
	@Autowired
	IBaseMapperService<GraphServiceImpl> graphServiceImpl;
	
	@Autowired
	IBaseMapperService<GraphStepServiceImpl> graphStepServiceImpl;
	
	@Autowired
	IBaseMapperService<GraphRelationServiceImpl> graphRelationServiceImpl;
	
	/**
	 * Matched by its generic type to the "flow"-scope calculator, so relations are judged against
	 * the action's action_ui_data.
	 */
	@Autowired
	AbstractRelationExpressionCaculator<ActionHandleContextTO> flowDataRelationExpressionCaculatorImpl;
	
	@Override
	@Transactional
	public void handAction(ActionHandleContextTO actionHandleContextTO) throws Exception {
		// Checked before any lookup, so without a valid license nothing is loaded or changed.
		if(!LicenseHelper.validLicense()) {
			throw new Exception("license验证不通过");
		}
		logger.info("license验证通过");
		String actionId = actionHandleContextTO.getActionHandleContextVO().getAction_id();
		IAction action = actionFactory.getAction(actionId);
		// Null means the factory found no usable bean named "ACTION_" plus this id.
		if(action==null) {
			throw new Exception("流程引擎不支持【ACTION_" + actionId + "】处理");
		}

		//加载当前步骤
		loadCurrentStep(actionHandleContextTO);
		// A step id that no longer exists yields null here, so the graph lookup below never sees a
		// missing step.
		if(actionHandleContextTO.getCurrentStep()==null) {
			throw new Exception("流程图当前步骤缺失，已更新或已删除，请重新访问后再试");
		}
		
		//加载步骤所属流程图
		loadGraph(actionHandleContextTO);
		if(actionHandleContextTO.getGraph()==null) {
			throw new Exception("模版流程图缺失，已更新或已删除，请重新访问后再试");
		}
		
		//加载流程图所有步骤
		loadGraphSteps(actionHandleContextTO);
		
		//加载流程图所有关系
		loadGraphRelations(actionHandleContextTO);
		
		// For action id "6", relation expressions are skipped and every requested next step is
		// kept.
		if(!"6".equals(actionId)) {
			//流向表达式运算
			flowDataRelationExpressionCaculate(actionHandleContextTO);
		}
		
		// Checked after filtering, so a request whose next steps all fail their relation
		// expressions stops here; the next_steps list itself must not be null.
		if(actionHandleContextTO.getActionHandleContextVO().getNext_steps().size()<=0) {
			throw new Exception("未找到下一步骤，请确认");
		}
		
		//加载抄送人
		loadCCs(actionHandleContextTO);
		
		// A RuntimeException from the action is rethrown as a checked Exception with the same
		// message and the original as its cause.
		try {
			//加载流程实例对象
			action.loadProcessRuntime(actionHandleContextTO);
		}catch (RuntimeException re) {
			Exception e = new Exception(re.getMessage());
			e.initCause(re);
			throw e;
		}
			
		//判断当前步骤是否可以处理，即是否存在前置待处理节点
		if(!canDealWithCurrentPending(actionHandleContextTO)) {
			throw new Exception("当前步骤有前置节点待处理，等前置节点处理完毕后再试");
		}
		
		//加载NextStepTO对象
		loadNextSteps(actionHandleContextTO);
		
		//运行结束当前流程判断
		actionHandleContextTO.setEndCurrentProcess(action.endCurrentProcess(actionHandleContextTO));
		
		//运行结束当前步骤判断
		actionHandleContextTO.setEndCurrentStep(action.endCurrentStep(actionHandleContextTO));
		// A process can end only together with its step: if the action ends the process but not
		// the step, the process end is cancelled.
		if(!actionHandleContextTO.isEndCurrentStep() && actionHandleContextTO.isEndCurrentProcess()) {
			actionHandleContextTO.setEndCurrentProcess(false);
		}
		
		//触发下一步骤判断
		if(actionHandleContextTO.isEndCurrentProcess()) {
			actionHandleContextTO.setFireNextStep(false);
		}else if(actionHandleContextTO.isEndCurrentStep()) {
			actionHandleContextTO.setFireNextStep(action.fireNextStep(actionHandleContextTO));
		}else {
			actionHandleContextTO.setFireNextStep(false);
		}
		
		//加载前置、后置步骤对象
		if(actionHandleContextTO.isFireNextStep()) {
			//加载前置步骤对象
			loadNextStepPredecessors(actionHandleContextTO);
			
			//是否需要加载后置步骤对象
			if(action.needSuccessorSteps(actionHandleContextTO)) {
				//加载后置步骤对象
				loadNextStepSuccessors(actionHandleContextTO);
			}
		}
		
		//处理流程、步骤及实例
		action.doAction(actionHandleContextTO);
	}
	
	/**
	 * 执行步骤流程表达式
	 */
	private void flowDataRelationExpressionCaculate(ActionHandleContextTO actionHandleContextTO) {
		//移除的next_steps
		List<HashMap<String, Object>> next_steps_removed = new ArrayList<>();
		//获取next_steps
		List<HashMap<String, Object>> next_steps = actionHandleContextTO.getActionHandleContextVO().getNext_steps();

		// For each relation leaving the current step, the first next_steps entry whose step_id
		// equals the relation's target is evaluated. On a false result that entry is moved from
		// the request's own list into next_steps_removed.
		GraphRelationPO graphRelationPO = null;
		//遍历所有关系
		for(int i=0;i<actionHandleContextTO.getGraphRelations().size();i++) {
			graphRelationPO = actionHandleContextTO.getGraphRelations().get(i);
			//找到关系对应的step，即source_step_id等于当前step_id
			if(graphRelationPO.getSource_step_id().equals(actionHandleContextTO.getActionHandleContextVO().getCurrent_step_id())) {
				//找到关系对应的next_steps对象
				for(int j=0;j<next_steps.size();j++) {
					// The target id is compared with equals against the entry's step_id object, so
					// only an equal String value matches.
					if(graphRelationPO.getTarget_step_id().equals(next_steps.get(j).get("step_id"))) {
						//执行表达式
						if(!flowDataRelationExpressionCaculatorImpl.calculate(actionHandleContextTO, graphRelationPO)) {
							//移除当前next_steps
							next_steps_removed.add(next_steps.get(j));
							// The loop breaks right after remove(j), so the index shift caused by
							// removal never skips an entry.
							next_steps.remove(j);
						} 
						break;
					}
				}
			}
		}
		
		// Set even when nothing was removed, as an empty list; it is not set when filtering is
		// skipped.
		actionHandleContextTO.getActionHandleContextVO().setNext_steps_removed(next_steps_removed);
	}
	
	/**
	 * 判断当前步骤是否可以处理，即是否存在前置待处理节点
	 */
	private boolean canDealWithCurrentPending(ActionHandleContextTO actionHandleContextTO) {
		//如果当前步骤的前置步骤为空，返回true
		if(StringUtil.isEmpty(actionHandleContextTO.getCurrentStep().getStep_predecessors())) {
			return true;
		}
		
		//获取所有步骤runtime
		List<StepRuntimeTO> stepRuntimeTOs = actionHandleContextTO.getProcessRuntime().getCurrentAllStepRuntimeTOs();
		if(stepRuntimeTOs==null || stepRuntimeTOs.isEmpty()) {
			return true;
		}
		
		//当前步骤前置步骤id列表
		List<String> currentStepPredecessors = new ArrayList<>();
		
		// step_predecessors holds comma-separated element ids, which are mapped to step ids
		// through the graph steps. For example, "a,b" becomes the step ids of the steps whose
		// element ids are a and b.
		String[] stepPredecessorsArr = StringUtils.delimitedListToStringArray(actionHandleContextTO.getCurrentStep().getStep_predecessors(), ",");
		for(int i=0;i<actionHandleContextTO.getGraphSteps().size();i++) {
			for(int j=0;j<stepPredecessorsArr.length;j++) {
				if(actionHandleContextTO.getGraphSteps().get(i).getElement_id().equals(stepPredecessorsArr[j])) {
					currentStepPredecessors.add(actionHandleContextTO.getGraphSteps().get(i).getStep_id());
					break;
				}
			}
		}
		
		//验证是否存在前置节点待处理
		for(int i=0;i<stepRuntimeTOs.size();i++) {
			//前置节点存在当前runtime
			if(currentStepPredecessors.contains(stepRuntimeTOs.get(i).getStepRuntimePO().getStep_id())) {
				// A runtime exists for one of the predecessor steps, so the current step must
				// wait.
				return false;
			}
		}
		
		return true;
	}
	
	
	/**
	 * 加载当前步骤
	 */
	private void loadCurrentStep(ActionHandleContextTO actionHandleContextTO) {
		// Looked up by the request's current_step_id; a missing row leaves currentStep null for
		// the caller to check.
		actionHandleContextTO.setCurrentStep(graphStepServiceImpl.getServiceImpl().getById(actionHandleContextTO.getActionHandleContextVO().getCurrent_step_id()));
	}
	
	/**
	 * 加载步骤所属流程图
	 */
	private void loadGraph(ActionHandleContextTO actionHandleContextTO) {
		// Requires currentStep to be non-null, which handAction checks before calling this.
		actionHandleContextTO.setGraph(graphServiceImpl.getServiceImpl().getById(actionHandleContextTO.getCurrentStep().getGraph_id()));
	}
	
	/**
	 * 加载流程图所有步骤
	 */
	private void loadGraphSteps(ActionHandleContextTO actionHandleContextTO) {
		QueryWrapper<GraphStepPO> queryWrapper = new QueryWrapper<>();
		// Loads every step of the graph; later helpers map step ids and element ids through this
		// list.
		queryWrapper.eq("graph_id", actionHandleContextTO.getGraph().getGraph_id());
		actionHandleContextTO.setGraphSteps(graphStepServiceImpl.getServiceImpl().list(queryWrapper));
	}
	
	
	/**
	 * 加载流程图所有关系
	 */
	private void loadGraphRelations(ActionHandleContextTO actionHandleContextTO) {
		QueryWrapper<GraphRelationPO> queryWrapper = new QueryWrapper<>();
		queryWrapper.eq("graph_id", actionHandleContextTO.getGraph().getGraph_id());
		actionHandleContextTO.setGraphRelations(graphRelationServiceImpl.getServiceImpl().list(queryWrapper));
	}
	
	/**
	 * 加载抄送人
	 */
	private void loadCCs(ActionHandleContextTO actionHandleContextTO) {
		List<HashMap<String, Object>> ccs = actionHandleContextTO.getActionHandleContextVO().getCcs();
		// With no ccs in the request, the context's ccs field is left untouched.
		if(ccs!=null && ccs.size()>0) {
			actionHandleContextTO.setCcs(new ArrayList<>());
			for(int i=0;i<ccs.size();i++) {
				AuditorTO cc = new AuditorTO();
				// A missing key becomes the text "null" through String.valueOf, not a null field.
				cc.setUser_id(String.valueOf(ccs.get(i).get("user_id")));
				cc.setUser_name(String.valueOf(ccs.get(i).get("user_name")));
				actionHandleContextTO.getCcs().add(cc);
			}
		}
	}
	
	/**
	 * 加载下一步骤
	 */
	private void loadNextSteps(ActionHandleContextTO actionHandleContextTO) {
		// Builds one NextStepTO per request entry whose step_id matches a graph step; entries with
		// no match are skipped silently.
		List<HashMap<String, Object>> next_steps = actionHandleContextTO.getActionHandleContextVO().getNext_steps();
		if(next_steps!=null && next_steps.size()>0) {
			List<NextStepTO> nextSteps = new ArrayList<>();
			actionHandleContextTO.setNextSteps(nextSteps);
			for (int i=0;i<next_steps.size();i++) {
				NextStepTO nextStepTO = new NextStepTO();
				for(int j=0;j<actionHandleContextTO.getGraphSteps().size();j++) {
					// Each entry must carry a step_id, because equals is called on it directly.
					if(next_steps.get(i).get("step_id").equals(actionHandleContextTO.getGraphSteps().get(j).getStep_id())) {
						
						nextStepTO.setGraphStep(actionHandleContextTO.getGraphSteps().get(j));
						
						// The auditors value is turned to text and parsed as a JSON array, so it
						// must be present in array form. Each auditor needs string user_id and
						// user_name fields.
						JSONArray step_auditors = new JSONArray(String.valueOf(next_steps.get(i).get("auditors")));
						if(step_auditors!=null && step_auditors.length()>0) {
							nextStepTO.setAuditors(new ArrayList<>());
							for(int k=0;k<step_auditors.length();k++) {
								AuditorTO auditorTO = new AuditorTO();
								auditorTO.setUser_id(step_auditors.getJSONObject(k).getString("user_id"));
								auditorTO.setUser_name(step_auditors.getJSONObject(k).getString("user_name"));
								nextStepTO.getAuditors().add(auditorTO);
							}
						}
						
						nextSteps.add(nextStepTO);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * 加载下一批要运行节点的merge前置条件
	 */
	private void loadNextStepPredecessors(ActionHandleContextTO actionHandleContextTO) {
		//所有要处理的下一步骤的前置节点
		List<String> uniqNextStepPredecessors = new ArrayList<>();
		
		//获取前置节点id大全
		for(int i=0;i<actionHandleContextTO.getNextStepsToFire().size();i++) {
			// Reads the steps to fire, which this method does not fill; it only runs after the
			// action chose to fire next steps.
			NextStepTO nextStepTO = actionHandleContextTO.getNextStepsToFire().get(i);
			String[] stepPredecessorsArr = StringUtils.delimitedListToStringArray(nextStepTO.getGraphStep().getStep_predecessors(), ",");
			for(int j=0;j<stepPredecessorsArr.length;j++) {
				// Collects the element ids without duplicates and keeps first-seen order. For
				// example, "a,b" and "b,c" give a, b, c.
				if(!uniqNextStepPredecessors.contains(stepPredecessorsArr[j])) {
					uniqNextStepPredecessors.add(stepPredecessorsArr[j]);
				}
			}
		}
		// The field is only replaced when at least one id was found; element ids with no matching
		// graph step are dropped.
		if(uniqNextStepPredecessors.size()>0) {
			actionHandleContextTO.setNextStepPredecessors(new ArrayList<>());
			for(int i=0;i<uniqNextStepPredecessors.size();i++) {
				for(int j=0;j<actionHandleContextTO.getGraphSteps().size();j++) {
					if(uniqNextStepPredecessors.get(i).equals(actionHandleContextTO.getGraphSteps().get(j).getElement_id())) {
						actionHandleContextTO.getNextStepPredecessors().add(actionHandleContextTO.getGraphSteps().get(j));
						break;
					}
				}
			}
		}
	}
	
	/**
	 * 加载下一批要运行节点的后置条件
	 */
	private void loadNextStepSuccessors(ActionHandleContextTO actionHandleContextTO) {
		//所有要处理的下一步骤的后置节点
		List<String> uniqNextStepSuccessors = new ArrayList<>();
				
		//获取后置节点id大全
		for(int i=0;i<actionHandleContextTO.getNextStepsToFire().size();i++) {
			NextStepTO nextStepTO = actionHandleContextTO.getNextStepsToFire().get(i);
			// Same approach as for predecessors, but using step_successors; it runs only when the
			// action asks for successor steps.
			String[] stepSuccessorsArr = StringUtils.delimitedListToStringArray(nextStepTO.getGraphStep().getStep_successors(), ",");
			for(int j=0;j<stepSuccessorsArr.length;j++) {
				if(!uniqNextStepSuccessors.contains(stepSuccessorsArr[j])) {
					uniqNextStepSuccessors.add(stepSuccessorsArr[j]);
				}
			}
		}
		// The successor list is only replaced when at least one id was collected, and each id must
		// match a graph step's element id to be kept.
		if(uniqNextStepSuccessors.size()>0) {
			actionHandleContextTO.setNextStepSuccessors(new ArrayList<>());
			for(int i=0;i<uniqNextStepSuccessors.size();i++) {
				for(int j=0;j<actionHandleContextTO.getGraphSteps().size();j++) {
					if(uniqNextStepSuccessors.get(i).equals(actionHandleContextTO.getGraphSteps().get(j).getElement_id())) {
						actionHandleContextTO.getNextStepSuccessors().add(actionHandleContextTO.getGraphSteps().get(j));
						break;
					}
				}
			}
		}
	}
}
