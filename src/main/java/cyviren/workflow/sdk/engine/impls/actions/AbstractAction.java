/*
 * Carries out one workflow action against a process instance and writes the resulting state in a
 * single persistence pass. loadProcessRuntime first builds the in-memory tree from the node
 * runtime id in the request: process instance, its current pending step runtimes, their pending
 * nodes and each node's open approval pendings. doAction then reads that tree and the context's
 * end-process, end-step and fire-next flags. It changes node, step and pending states, adds
 * next-step runtimes and carbon-copy pendings, and collects every changed row in a
 * PersistenceHelper. updateRuntimeStatus finally writes the collected rows and the process
 * instance. endCurrentProcess, endCurrentStep and fireNextStep decide which graph successors are
 * fired; for a merge step, that depends on whether steps between the split and the merge still
 * have pending runtimes.
 */
package cyviren.workflow.sdk.engine.impls.actions;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

import cyviren.workflow.sdk.common.utils.GuidGenarator;
import cyviren.workflow.sdk.common.utils.StringUtil;
import cyviren.workflow.sdk.engine.interfaces.IAction;
import cyviren.workflow.sdk.engine.persistence.PersistenceHelper;
import cyviren.workflow.sdk.engine.tos.ActionHandleContextTO;
import cyviren.workflow.sdk.engine.tos.AuditorTO;
import cyviren.workflow.sdk.engine.tos.NextStepTO;
import cyviren.workflow.sdk.engine.tos.NodeRuntimeTO;
import cyviren.workflow.sdk.engine.tos.ProcessRuntimeTO;
import cyviren.workflow.sdk.engine.tos.StepRuntimeTO;
import cyviren.workflow.sdk.persistence.domain.WorkflowRuntimeDAO;
import cyviren.workflow.sdk.persistence.pos.GraphStepPO;
import cyviren.workflow.sdk.persistence.pos.IdempotentPO;
import cyviren.workflow.sdk.persistence.pos.NodeRuntimePO;
import cyviren.workflow.sdk.persistence.pos.ProcessPendingPO;
import cyviren.workflow.sdk.persistence.pos.ProcessRuntimePO;
import cyviren.workflow.sdk.persistence.pos.StepRuntimePO;
import cyviren.workflow.sdk.persistence.pos.TemplatePO;
import cyviren.workflow.sdk.service.impls.IdempotentServiceImpl;
import cyviren.workflow.sdk.service.impls.NodeRuntimeServiceImpl;
import cyviren.workflow.sdk.service.impls.ProcessPendingServiceImpl;
import cyviren.workflow.sdk.service.impls.ProcessRuntimeServiceImpl;
import cyviren.workflow.sdk.service.impls.StepRuntimeServiceImpl;
import cyviren.workflow.sdk.service.impls.TemplateServiceImpl;
import cyviren.workflow.sdk.service.interfaces.IBaseMapperService;

/** 
 * @ClassName: AbstractAction 
 * @Description: 抽象action，对通用的，不变性的（模版化的）业务实现，
 * 其子类可作为重载点
 *  
*/
public class AbstractAction implements IAction {

    /**
     * Runs the two custom queries used here: the current step ids and names of a process instance,
     * and the pending runtimes that block a merge.
     */
    @Autowired
    WorkflowRuntimeDAO workflowRuntimeDAO;

    /**
     * Each of these wrappers hands out a service through getServiceImpl, used here for getById,
     * list, saveBatch, saveOrUpdate and saveOrUpdateBatch on the matching table.
     */
    @Autowired
    IBaseMapperService<TemplateServiceImpl> templateServiceImpl;

    @Autowired
    IBaseMapperService<ProcessRuntimeServiceImpl> processRuntimeServiceImpl;

    @Autowired
    IBaseMapperService<StepRuntimeServiceImpl> stepRuntimeServiceImpl;

    @Autowired
    IBaseMapperService<NodeRuntimeServiceImpl> nodeRuntimeServiceImpl;

    @Autowired
    IBaseMapperService<ProcessPendingServiceImpl> processPendingServiceImpl;

    @Autowired
    IBaseMapperService<IdempotentServiceImpl> idempotentServiceImpl;

    /**
     * Template flow for an action: reset the collected rows, change statuses (which may also
     * generate next steps), add carbon-copy pendings, then persist. The context must already hold
     * a loaded process runtime, because changeRuntimeStatus dereferences it at once.
     */
    @Override
	public void doAction(ActionHandleContextTO actionHandleContextTO) {
		PersistenceHelper persistenceHelper=new PersistenceHelper();

        // All four lists start empty on every call, so rows from an earlier action are never
        // written again; updateRuntimeStatus calls isEmpty on each, so none may be null.
        persistenceHelper.setIdempotents(new ArrayList<IdempotentPO>());
        persistenceHelper.setProcessPendings(new ArrayList<ProcessPendingPO>());
        persistenceHelper.setNodeRuntimes(new ArrayList<NodeRuntimePO>());
        persistenceHelper.setStepRuntimes(new ArrayList<StepRuntimePO>());

        // Attached before any status change because every later step fetches the helper from the
        // context rather than receiving it as a parameter.
        actionHandleContextTO.setPersistenceHelper(persistenceHelper);
        changeRuntimeStatus(actionHandleContextTO);
        // Runs after the status changes, so carbon-copy pendings are appended after the handled
        // pendings and are written in the same batch.
        generateCCPendings(actionHandleContextTO);
        updateRuntimeStatus(actionHandleContextTO);
    }

    /**
     * Loads the template row through the template id held on the context's graph.
     */
    protected TemplatePO getTemplate(ActionHandleContextTO actionHandleContextTO) {
        return templateServiceImpl.getServiceImpl().getById(actionHandleContextTO.getGraph().getTemplate_id());
    }

	/** 
	 * @MethodName: generateCCPendings 
	 * @MethodDescription: 生成抄送数据，该方法没有一般性，是给模版方法专用的
	 * @param actionHandleContextTO 
	*/
	private void generateCCPendings(ActionHandleContextTO actionHandleContextTO) {
		// One carbon-copy pending (pending_type 1) is created for each cc user and tied to the
		// node runtime being handled, so copies show which node produced them. With no cc users
		// nothing is added.
		List<AuditorTO> ccs=actionHandleContextTO.getCcs();
		if(ccs!=null&&ccs.size()>0) {
			ProcessRuntimeTO processRuntime=actionHandleContextTO.getProcessRuntime();
			StepRuntimeTO stepRuntimeTO=processRuntime.getCurrentStepRuntimeTO();
			String currentNodeRuntimeId=getCurrentNodeRuntimeId(actionHandleContextTO);
			PersistenceHelper persistenceHelper=actionHandleContextTO.getPersistenceHelper();
			List<NodeRuntimeTO> nodeRuntimeTOs=stepRuntimeTO.getNodeRuntimeTOs();
			// Only the loaded pending nodes of the current step are searched; if the handled node
			// is not among them, no copies are created.
			for(int i=0;i<nodeRuntimeTOs.size();i++) {
				NodeRuntimeTO nodeRuntimeTO=nodeRuntimeTOs.get(i);//node_runtimes中的当前节点的nodeRuntimePO
				NodeRuntimePO nodeRuntimePO=nodeRuntimeTO.getNodeRuntimePO();
				if(nodeRuntimePO.getNode_runtime_id().equals(currentNodeRuntimeId)) {
					for(int j=0;j<ccs.size();j++) {
						ProcessPendingPO processPendingPO=new ProcessPendingPO();
						processPendingPO.setProcess_pending_id(GuidGenarator.createGuid());
						processPendingPO.setProcess_runtime_id(processRuntime.getProcessRuntimePO().getProcess_runtime_id());
						processPendingPO.setIs_deleted(0);
						processPendingPO.setAuditor_id(ccs.get(j).getUser_id());
						processPendingPO.setAuditor_name(ccs.get(j).getUser_name());
						processPendingPO.setPending_status(0);
						processPendingPO.setNode_runtime_id(nodeRuntimePO.getNode_runtime_id());
						processPendingPO.setPending_type(1);//抄送的代办
						processPendingPO.setCreate_date(new Date());
						processPendingPO.setUpdate_date(new Date());
						persistenceHelper.getProcessPendings().add(processPendingPO);
					}
					// The node id is unique within the step, so the search stops at the first
					// match.
					break;
				}
			}
		}
	}

	/** 
	 * @MethodName: loadProcessRuntime 
	 * @MethodDescription: 加载processRuntime的动作
	 * @param actionHandleContextTO 
	*/
	@Override
	public void loadProcessRuntime(ActionHandleContextTO actionHandleContextTO) {
		// Walks upward from the node runtime id in the request: node, then its step, then its
		// process instance. A missing link at any level leaves processRuntimePO null and ends in
		// the "instance does not exist" exception.
		ProcessRuntimeTO processRuntime=new ProcessRuntimeTO();
		NodeRuntimePO nodeRuntimePO=nodeRuntimeServiceImpl.getServiceImpl().getById(getCurrentNodeRuntimeId(actionHandleContextTO));
		StepRuntimePO stepRuntimePO=nodeRuntimePO==null?null:stepRuntimeServiceImpl.getServiceImpl().getById(nodeRuntimePO.getStep_runtime_id());
		ProcessRuntimePO processRuntimePO=stepRuntimePO==null?null:processRuntimeServiceImpl.getServiceImpl().getById(stepRuntimePO.getProcess_runtime_id());
		if(processRuntimePO==null) {
			throw new RuntimeException("流程实例不存在");
		}
		// A deleted instance is rejected before anything is attached to the context.
		if(processRuntimePO.getIs_delete()==1) {
			throw new RuntimeException("流程实例被删除");
		}
		processRuntime.setProcessRuntimePO(processRuntimePO);
		actionHandleContextTO.setProcessRuntime(processRuntime);
		// Loads every step of the instance flagged current and still pending (status 0); parallel
		// branches can leave several such steps, which changeAllCurrentRuntimeStatus later closes
		// or skips.
		QueryWrapper<StepRuntimePO> stepRuntimeQueryWrapper=new QueryWrapper<StepRuntimePO>();
		stepRuntimeQueryWrapper.eq("process_runtime_id", processRuntimePO.getProcess_runtime_id());
		stepRuntimeQueryWrapper.eq("is_current",1);
		stepRuntimeQueryWrapper.eq("step_runtime_status", 0);
		List<StepRuntimePO> stepRuntimePOs=stepRuntimeServiceImpl.getServiceImpl().list(stepRuntimeQueryWrapper);
		if(stepRuntimePOs!=null&&stepRuntimePOs.size()>0) {
			processRuntime.setCurrentAllStepRuntimeTOs(new ArrayList<StepRuntimeTO>());
			for(int i=0;i<stepRuntimePOs.size();i++) {
				StepRuntimeTO stepRuntimeTO=new StepRuntimeTO();
				processRuntime.getCurrentAllStepRuntimeTOs().add(stepRuntimeTO);
				stepRuntimeTO.setStepRuntimePO(stepRuntimePOs.get(i));
				// The step that owns the requested node becomes currentStepRuntimeTO. If that step
				// is not among the pending current steps, the field stays unset and later calls
				// that read it will fail.
				if(stepRuntimeTO.getStepRuntimePO().getStep_runtime_id().equals(stepRuntimePO.getStep_runtime_id())) {
					processRuntime.setCurrentStepRuntimeTO(stepRuntimeTO);
				}
				QueryWrapper<NodeRuntimePO> nodeRuntimesQueryWrapper=new QueryWrapper<NodeRuntimePO>();
				nodeRuntimesQueryWrapper.eq("step_runtime_id",stepRuntimePOs.get(i).getStep_runtime_id());
				// Only nodes still pending (status 0) are attached. A step with no pending nodes
				// keeps nodeRuntimeTOs null, which changeAllCurrentRuntimeStatus checks for.
				nodeRuntimesQueryWrapper.eq("node_runtime_status",0);
				List<NodeRuntimePO> nodeRuntimePOs=nodeRuntimeServiceImpl.getServiceImpl().list(nodeRuntimesQueryWrapper);
				if(nodeRuntimePOs!=null&&nodeRuntimePOs.size()>0) {
					stepRuntimeTO.setNodeRuntimeTOs(new ArrayList<NodeRuntimeTO>());
					for(int j=0;j<nodeRuntimePOs.size();j++) {
						NodeRuntimeTO nodeRuntimeTO=new NodeRuntimeTO();
						nodeRuntimeTO.setNodeRuntimePO(nodeRuntimePOs.get(j));
						stepRuntimeTO.getNodeRuntimeTOs().add(nodeRuntimeTO);
						QueryWrapper<ProcessPendingPO> processPendingQueryWrapper=new QueryWrapper<ProcessPendingPO>();
						processPendingQueryWrapper.eq("process_runtime_id", processRuntimePO.getProcess_runtime_id());
						processPendingQueryWrapper.eq("node_runtime_id",nodeRuntimePOs.get(j).getNode_runtime_id());
						processPendingQueryWrapper.eq("pending_status", 0);
						// Only open approval pendings are attached, so carbon-copy pendings are
						// never closed when a node is handled.
						processPendingQueryWrapper.eq("pending_type",0);//代办是审批任务
						List<ProcessPendingPO> processPendingPOs=processPendingServiceImpl.getServiceImpl().list(processPendingQueryWrapper);
						if(processPendingPOs!=null&&processPendingPOs.size()>0) {
							nodeRuntimeTO.setProcessPendingPOs(new ArrayList<ProcessPendingPO>());
							for(int k=0;k<processPendingPOs.size();k++) {		
								ProcessPendingPO processPendingPO=processPendingPOs.get(k);
								nodeRuntimeTO.getProcessPendingPOs().add(processPendingPO);						
							}
						}					
					}
				}
			}			
		}
	}

	/** 
	 * @MethodName: generateNextStepRuntime 
	 * @MethodDescription: 生成逐层NextStepRuntime的算法-逻辑模型，它所核心非重用的东西是persistenceHelper 
	 * @param actionHandleContextTO 
	*/
	@Override
	public void generateNextStepRuntime(ActionHandleContextTO actionHandleContextTO) {
		// Builds one new step runtime for each step chosen by fireNextStep. It also builds one
		// node and one approval pending per auditor of that step. For example, two fired steps
		// with three and one auditors yield 2 step rows, 4 node rows and 4 pendings, all queued
		// for insertion.
		List<NextStepTO> nextStepTOs=actionHandleContextTO.getNextStepsToFire();
		if(nextStepTOs!=null&&nextStepTOs.size()>0) {
			ProcessRuntimeTO processRuntime=actionHandleContextTO.getProcessRuntime();
			processRuntime.setNextStepRuntimeTOs(new ArrayList<StepRuntimeTO>());
			PersistenceHelper persistenceHelper=actionHandleContextTO.getPersistenceHelper();
			for(int i=0;i<nextStepTOs.size();i++) {
				StepRuntimeTO stepRuntimeTO=new StepRuntimeTO();
				processRuntime.getNextStepRuntimeTOs().add(stepRuntimeTO);
				StepRuntimePO stepRuntimePO=new StepRuntimePO();//构建后继步骤持久化对象
				stepRuntimeTO.setStepRuntimePO(stepRuntimePO);
				stepRuntimePO.setStep_runtime_id(GuidGenarator.createGuid());
				stepRuntimePO.setProcess_runtime_id(processRuntime.getProcessRuntimePO().getProcess_runtime_id());
				// Links the new step to the step being handled, which must already be loaded as
				// currentStepRuntimeTO.
				stepRuntimePO.setLast_step_runtime_id(processRuntime.getCurrentStepRuntimeTO().getStepRuntimePO().getStep_runtime_id());//上一步骤的id
				stepRuntimePO.setUpdate_date(new Date());
				// New steps are flagged current and pending, so the next loadProcessRuntime query
				// for current steps with status 0 picks them up.
				stepRuntimePO.setIs_current(1);//下一步骤默认为当前步骤
				stepRuntimePO.setCreate_date(new Date());//生成步骤实例的日期，区别于update_date
				stepRuntimePO.setStep_id(nextStepTOs.get(i).getGraphStep().getStep_id());
				// The arguments the caller supplies for the next step are stored on each new step.
				stepRuntimePO.setNext_step_args(actionHandleContextTO.getActionHandleContextVO().getNext_step_args());
				stepRuntimePO.setStep_runtime_status(0);//步骤未处理，待处理的状态
				persistenceHelper.getStepRuntimes().add(stepRuntimePO);
				stepRuntimeTO.setNodeRuntimeTOs(new ArrayList<NodeRuntimeTO>());
				List<AuditorTO> auditors=nextStepTOs.get(i).getAuditors();
				for(int j=0;j<auditors.size();j++) {
					NodeRuntimeTO nodeRuntimeTO=new NodeRuntimeTO();
			        stepRuntimeTO.getNodeRuntimeTOs().add(nodeRuntimeTO);
					NodeRuntimePO nodeRuntimePO=new NodeRuntimePO();
					nodeRuntimeTO.setNodeRuntimePO(nodeRuntimePO);
					nodeRuntimePO.setNode_runtime_id(GuidGenarator.createGuid());//构建节点实例id
					nodeRuntimePO.setStep_runtime_id(stepRuntimePO.getStep_runtime_id());
					nodeRuntimePO.setAuditor(auditors.get(j).getUser_id());
					nodeRuntimePO.setAuditor_name(auditors.get(j).getUser_name());
					// Every new node starts with the business data submitted with this action.
					nodeRuntimePO.setBusiness_data(actionHandleContextTO.getActionHandleContextVO().getBusiness_data());//附上当前的业务数据
					nodeRuntimePO.setHand_action("");//初始化操作为空
					nodeRuntimePO.setNode_runtime_status(0);
					nodeRuntimePO.setCreate_date(new Date());//生成该节点实例的日期
					nodeRuntimePO.setUpdate_date(new Date());//生成该节点实例的日期，但有别于创建日期
					persistenceHelper.getNodeRuntimes().add(nodeRuntimePO);
					nodeRuntimeTO.setProcessPendingPOs(new ArrayList<ProcessPendingPO>());
					//生成待办流程
					ProcessPendingPO processPendingPO=new ProcessPendingPO();
					nodeRuntimeTO.getProcessPendingPOs().add(processPendingPO);
					processPendingPO.setProcess_pending_id(GuidGenarator.createGuid());
					processPendingPO.setProcess_runtime_id(processRuntime.getProcessRuntimePO().getProcess_runtime_id());
					processPendingPO.setIs_deleted(0);
					processPendingPO.setAuditor_id(auditors.get(j).getUser_id());
					processPendingPO.setAuditor_name(auditors.get(j).getUser_name());
					processPendingPO.setPending_status(0);
					processPendingPO.setNode_runtime_id(nodeRuntimePO.getNode_runtime_id());
					// Type 0 marks an approval pending, the type loadProcessRuntime reattaches to
					// nodes later.
					processPendingPO.setPending_type(0);//代办流程
					processPendingPO.setCreate_date(new Date());
					processPendingPO.setUpdate_date(new Date());
					persistenceHelper.getProcessPendings().add(processPendingPO);
				}
			}
		}
	}

	/** 
	 * @MethodName: changeRuntimeStatus 
	 * @MethodDescription: 更改运行时状态
	 * @param actionHandleContextTO 
	*/
	@Override
	public void changeRuntimeStatus(ActionHandleContextTO actionHandleContextTO) {
		// The submitted business and UI data are always copied onto the process instance, whatever
		// the flags say.
		ProcessRuntimePO processRuntimePO=actionHandleContextTO.getProcessRuntime().getProcessRuntimePO();
		processRuntimePO.setBusiness_data(actionHandleContextTO.getActionHandleContextVO().getBusiness_data());//流程数据保存	
		processRuntimePO.setAction_ui_data(actionHandleContextTO.getActionHandleContextVO().getAction_ui_data());//流程界面数据保存
		// Ending the process sets both the closed flag and process_status to 1.
		if(actionHandleContextTO.isEndCurrentProcess()) {//结束流程必要的
			processRuntimePO.setIs_closed(1);
			processRuntimePO.setProcess_status(1);
			processRuntimePO.setUpdate_date(new Date());
			// Only the first next step is read, taken to be the end step, and recorded as the
			// instance's current step id and name. This is why updateRuntimeStatus skips
			// recomputing those fields for an ended process.
			if(actionHandleContextTO.getNextSteps()!=null&&actionHandleContextTO.getNextSteps().size()>0) {//对于同报型的，只有一个下一步，是结束节点的，直接取即可
				GraphStepPO graphStepPO=actionHandleContextTO.getNextSteps().get(0).getGraphStep();
				processRuntimePO.setCurrent_step_ids(graphStepPO.getStep_id());
				processRuntimePO.setCurrent_step_names(graphStepPO.getStep_name());
			}
		}else {
			processRuntimePO.setUpdate_date(new Date());
		}
		// Ending the step closes the current step and may skip its sibling current steps.
		// Otherwise only the handled node is closed and the step stays open for its other nodes.
		if(actionHandleContextTO.isEndCurrentStep()) {
			changeAllCurrentRuntimeStatus(actionHandleContextTO);
		}else {
			changeCurrentRuntimeNodeStatus(actionHandleContextTO);
		}
		// Next-step runtimes are built only after the current ones have been closed.
		if(actionHandleContextTO.isFireNextStep()) {
			generateNextStepRuntime(actionHandleContextTO);
		}
	}

	/** 
	 * @MethodName: changeCurrentRuntimeNodeStatus 
	 * @MethodDescription: 更改流程实例节点状态 
	 * @param actionHandleContextTO 
	*/
	private void changeCurrentRuntimeNodeStatus(ActionHandleContextTO actionHandleContextTO) {
		// Closes just the handled node (status 1) with the handler, data and action id, and closes
		// its approval pendings. Other nodes of the step and the step itself are left unchanged.
		ProcessRuntimeTO processRuntime=actionHandleContextTO.getProcessRuntime();
		StepRuntimeTO stepRuntimeTO=processRuntime.getCurrentStepRuntimeTO();//当前步骤信息
		String handler=actionHandleContextTO.getActionHandleContextVO().getUserId();//操作人账户
		String handler_name=actionHandleContextTO.getActionHandleContextVO().getUserName();//操作人姓名
		String currentNodeRuntimeId=getCurrentNodeRuntimeId(actionHandleContextTO);//当前节点运行时的id
		PersistenceHelper persistenceHelper=actionHandleContextTO.getPersistenceHelper();
		List<NodeRuntimeTO> nodeRuntimeTOs=stepRuntimeTO.getNodeRuntimeTOs();
		for(int i=0;i<nodeRuntimeTOs.size();i++) {
			NodeRuntimeTO nodeRuntimeTO=nodeRuntimeTOs.get(i);//node_runtimes中的当前节点的nodeRuntimePO
			NodeRuntimePO nodeRuntimePO=nodeRuntimeTO.getNodeRuntimePO();
			if(nodeRuntimePO.getNode_runtime_id().equals(currentNodeRuntimeId)) {
				nodeRuntimePO.setNode_runtime_status(1);//当前节点才是已处理
				nodeRuntimePO.setHandler(handler);
				nodeRuntimePO.setHandler_name(handler_name);
				nodeRuntimePO.setBusiness_data(actionHandleContextTO.getActionHandleContextVO().getBusiness_data());//设置业务数据
				nodeRuntimePO.setAction_ui_data(actionHandleContextTO.getActionHandleContextVO().getAction_ui_data());//设置UI数据
				nodeRuntimePO.setUpdate_date(new Date());
				nodeRuntimePO.setHand_action(actionHandleContextTO.getActionHandleContextVO().getAction_id());//保存操作
				persistenceHelper.getNodeRuntimes().add(nodeRuntimePO);
				List<ProcessPendingPO> processPendingPOs=nodeRuntimeTO.getProcessPendingPOs();
				for(int j=0;j<processPendingPOs.size();j++) {
					ProcessPendingPO processPendingPO=processPendingPOs.get(j);
					// The pending takes the node's new status, 1 here, so it leaves the
					// open-pending query.
					processPendingPO.setPending_status(nodeRuntimePO.getNode_runtime_status());//节点确定后，代表流程实例待办已确定
					processPendingPO.setUpdate_date(new Date());
					persistenceHelper.getProcessPendings().add(processPendingPO);
					// One idempotent record per closed pending, keyed by the pending id, with the
					// operator; it is inserted with saveBatch, not saveOrUpdate.
					IdempotentPO idempotentPO=new IdempotentPO();
					idempotentPO.setIdempotent_id(processPendingPO.getProcess_pending_id());
					idempotentPO.setOperator_id(handler);
					idempotentPO.setOperator_name(handler_name);
					idempotentPO.setCreate_date(new Date());
					idempotentPO.setUpdate_date(new Date());
					persistenceHelper.getIdempotents().add(idempotentPO);
				}
			}
		}
	}

	/** 
	 * @MethodName: changeAllCurrentRuntimeStatus 
	 * @MethodDescription: 改变所有的当前运行时的转态，将其置为已处理或跳过，原则上这里不操作流程实例 
	 * @param actionHandleContextTO 
	*/
	private void changeAllCurrentRuntimeStatus(ActionHandleContextTO actionHandleContextTO) {
		// Goes through every loaded current step. The step owning the handled node gets status 1.
		// Another step gets status 9 (skipped) when isStepRuntimeShouldBeSkipped says so. Any
		// other step is left as it is.
		ProcessRuntimeTO processRuntime=actionHandleContextTO.getProcessRuntime();
		List<StepRuntimeTO> currentStepRuntimeTOs=processRuntime.getCurrentAllStepRuntimeTOs();
		String handler=actionHandleContextTO.getActionHandleContextVO().getUserId();
		String handler_name=actionHandleContextTO.getActionHandleContextVO().getUserName();
		PersistenceHelper persistenceHelper=actionHandleContextTO.getPersistenceHelper();		
		String currentNodeRuntimeId=getCurrentNodeRuntimeId(actionHandleContextTO);
		String currentStepRuntimeId=actionHandleContextTO.getProcessRuntime().getCurrentStepRuntimeTO().getStepRuntimePO().getStep_runtime_id();
		for(int i=0;i<currentStepRuntimeTOs.size();i++) {
			StepRuntimeTO stepRuntimeTO=currentStepRuntimeTOs.get(i);//step_runtimes中的当前节点的stepRuntimePOs
			StepRuntimePO stepRuntimePO=stepRuntimeTO.getStepRuntimePO();
			if(stepRuntimePO.getStep_runtime_id().equals(currentStepRuntimeId)) {//当前步骤运行时已处理
				stepRuntimePO.setStep_runtime_status(1);
			}else if(isStepRuntimeShouldBeSkipped(actionHandleContextTO, stepRuntimePO.getStep_id())) {
				
			    stepRuntimePO.setStep_runtime_status(9);
            }else {//不需要跳过的其它当前步骤，过滤掉
				// Steps that are neither handled nor skipped keep their current flag and are not
				// written.
				continue;
			}
			// Both handled and skipped steps stop being current, so the next load no longer
			// returns them.
			stepRuntimePO.setIs_current(0);//去除当前标记
			persistenceHelper.getStepRuntimes().add(stepRuntimePO);
			List<NodeRuntimeTO> nodeRuntimeTOs=stepRuntimeTO.getNodeRuntimeTOs();
			for(int j=0;nodeRuntimeTOs!=null&&j<nodeRuntimeTOs.size();j++) {
				NodeRuntimeTO nodeRuntimeTO=nodeRuntimeTOs.get(j);//node_runtimes中的当前节点的nodeRuntimePO
				NodeRuntimePO nodeRuntimePO=nodeRuntimeTO.getNodeRuntimePO();
				// Within a closed step only the handled node records the handler and data; every
				// other pending node in it becomes 9.
				if(nodeRuntimePO.getNode_runtime_id().equals(currentNodeRuntimeId)) {//当前节点才是已处理,
					nodeRuntimePO.setNode_runtime_status(1);
					nodeRuntimePO.setHandler(handler);
					nodeRuntimePO.setHandler_name(handler_name);
					nodeRuntimePO.setBusiness_data(actionHandleContextTO.getActionHandleContextVO().getBusiness_data());//设置业务数据
					nodeRuntimePO.setAction_ui_data(actionHandleContextTO.getActionHandleContextVO().getAction_ui_data());//设置UI数据
					nodeRuntimePO.setHand_action(actionHandleContextTO.getActionHandleContextVO().getAction_id());//保存操作
				}else {//否则其它的都为跳过
					nodeRuntimePO.setNode_runtime_status(9);
				}
				nodeRuntimePO.setUpdate_date(new Date());
				persistenceHelper.getNodeRuntimes().add(nodeRuntimePO);
				List<ProcessPendingPO> processPendingPOs=nodeRuntimeTO.getProcessPendingPOs();
				// Pendings take the node's status, 1 or 9, and each gets an idempotent record
				// keyed by its id, as in changeCurrentRuntimeNodeStatus.
				for(int k=0;k<processPendingPOs.size();k++) {
					ProcessPendingPO processPendingPO=processPendingPOs.get(k);
					processPendingPO.setPending_status(nodeRuntimePO.getNode_runtime_status());//节点确定后，代表流程实例待办已确定
					processPendingPO.setUpdate_date(new Date());
					persistenceHelper.getProcessPendings().add(processPendingPO);
					IdempotentPO idempotentPO=new IdempotentPO();
					idempotentPO.setIdempotent_id(processPendingPO.getProcess_pending_id());
					idempotentPO.setOperator_id(handler);
					idempotentPO.setOperator_name(handler_name);
					idempotentPO.setCreate_date(new Date());
					idempotentPO.setUpdate_date(new Date());
					persistenceHelper.getIdempotents().add(idempotentPO);
				}
			}
		}
	}
	
	/**
	 * 判断发现的步骤节点是否要跳过
	 * @param actionHandleContextTO
	 * @param stepId
	 * @return
	 */
	@Override
	public boolean isStepRuntimeShouldBeSkipped(ActionHandleContextTO actionHandleContextTO,String stepId) {
		// When the process ends, every other current step is skipped.
		if(actionHandleContextTO.isEndCurrentProcess()) {//流程被结束，所有步骤运行时都一样了
			return true;
		}
		// Otherwise a step is skipped only if its step id is among the predecessors of the next
		// steps that the context supplies; an absent or empty list means no step is skipped.
		List<GraphStepPO> graphStepPOs=actionHandleContextTO.getNextStepPredecessors();
		if(graphStepPOs!=null&&!graphStepPOs.isEmpty()) {
			for(int i=0;i<graphStepPOs.size();i++) {
				if(graphStepPOs.get(i).getStep_id().equals(stepId)) {
					return true;
				}
			}
	    }
		return false;
	}

	/** 
	 * @MethodName: updateRuntimeStatus 
	 * @MethodDescription: 持久化运行时状态 
	 * @param actionHandleContextTO 
	*/
	@Override
	public void updateRuntimeStatus(ActionHandleContextTO actionHandleContextTO) {
		// Writes, in order, idempotents, pendings, nodes and steps, then the process instance; an
		// empty list causes no call.
		PersistenceHelper persistenceHelper=actionHandleContextTO.getPersistenceHelper();
		if(!persistenceHelper.getIdempotents().isEmpty()) {
			idempotentServiceImpl.getServiceImpl().saveBatch(persistenceHelper.getIdempotents());
		}
		if(!persistenceHelper.getProcessPendings().isEmpty()) {
			// saveOrUpdateBatch serves both rows loaded and changed here and rows newly built with
			// fresh GUIDs.
			processPendingServiceImpl.getServiceImpl().saveOrUpdateBatch(persistenceHelper.getProcessPendings());
		}
		if(!persistenceHelper.getNodeRuntimes().isEmpty()) {
			nodeRuntimeServiceImpl.getServiceImpl().saveOrUpdateBatch(persistenceHelper.getNodeRuntimes());
		}
		if(!persistenceHelper.getStepRuntimes().isEmpty()) {
			stepRuntimeServiceImpl.getServiceImpl().saveOrUpdateBatch(persistenceHelper.getStepRuntimes());
		}
		// Runs after the step rows are written, so the DAO query can read the newly current and
		// closed steps. For an ended process the fields set in changeRuntimeStatus are kept.
		if(!actionHandleContextTO.isEndCurrentProcess()) {
			updateCurrentIdAndNamesToProcessRuntime(actionHandleContextTO);
		}		
		processRuntimeServiceImpl.getServiceImpl().saveOrUpdate(actionHandleContextTO.getProcessRuntime().getProcessRuntimePO());//保存流程实例及其业务数据
	}

	/**
	 * 将当前步骤的id和名称更新到流程实例
	 * @param actionHandleContextTO
	 */
	private void updateCurrentIdAndNamesToProcessRuntime(ActionHandleContextTO actionHandleContextTO) {
		// Joins the current step ids and names returned by the DAO into comma lists. For example,
		// rows (s1, Review) and (s2, Approve) give "s1,s2" and "Review,Approve". An empty or null
		// result leaves both fields unchanged.
		Map<String,Object> params=new HashMap<String,Object>();
		ProcessRuntimePO processRuntimePO=actionHandleContextTO.getProcessRuntime().getProcessRuntimePO();
		params.put("process_runtime_id",processRuntimePO.getProcess_runtime_id());
		List<Map<String, Object>> currentIdAndNames= workflowRuntimeDAO.getProcessRuntimeCurrentStepIdAndNames(params);
		if(currentIdAndNames!=null&&currentIdAndNames.size()>0) {
			Map<String, List<Object>> idAndNames=new HashMap<String, List<Object>>();
			idAndNames.put("step_ids", new ArrayList<Object>());
			idAndNames.put("step_names", new ArrayList<Object>());
			for(int i=0;i<currentIdAndNames.size();i++) {
				idAndNames.get("step_ids").add(currentIdAndNames.get(i).get("step_id"));
				idAndNames.get("step_names").add(currentIdAndNames.get(i).get("step_name"));
			}
			processRuntimePO.setCurrent_step_ids(StringUtils.collectionToDelimitedString(idAndNames.get("step_ids"),","));
			processRuntimePO.setCurrent_step_names(StringUtils.collectionToDelimitedString(idAndNames.get("step_names"),","));
		}			
	}

	/** 
	 * @MethodName: endCurrentProcess 
	 * @MethodDescription: 结束当前流程实例 
	 * @param actionHandleContextTO
	 * @return 
	*/
	@Override
	public boolean endCurrentProcess(ActionHandleContextTO actionHandleContextTO) {
		// Returns true as soon as one successor has step_type 3 (end step); an empty successor
		// list gives false.
		List<NextStepTO> nextStepTOs=actionHandleContextTO.getNextSteps();
		for(int i=0;i<nextStepTOs.size();i++) {
			if(nextStepTOs.get(i).getGraphStep().getStep_type()==3) {//只要有一个后继步骤是结束步骤，就结束
				return true;
			}
		}
		return false;
	}

	/** 
	 * @MethodName: endCurrentStep 
	 * @MethodDescription: 结束当前步骤-需要加载ProcessRuntime
	 * @param actionHandleContextTO
	 * @return 
	*/
	@Override
	public boolean endCurrentStep(ActionHandleContextTO actionHandleContextTO) {
		// Reads Json.ActionKind from the current step's JSON; a missing key makes the JSON library
		// throw. Every kind other than "2" ends the step at once.
		String stepJsonStr=actionHandleContextTO.getCurrentStep().getStep_json();
		JSONObject stepJsonObject=new JSONObject(stepJsonStr);
		if("2".equals(stepJsonObject.getJSONObject("Json").getString("ActionKind"))) {//默认规则一，是顺序，有多个代办就需要都都有权限，或委托他人
			//暂时没有加入流程实例的前一代办状态值
		   if(actionHandleContextTO.getProcessRuntime().getCurrentStepRuntimeTO().getNodeRuntimeTOs().size()<=1) {
			   return true;
		   }else {
			   return false;
		   }
		}else {
		   return true;
		}		
	}

	/**
	 * 决定是否激发后继步骤：汇聚步骤需满足汇聚条件才激发，其它后继步骤直接激发
	 * @param actionHandleContextTO
	 * @return
	 */
	@Override
	public boolean fireNextStep(ActionHandleContextTO actionHandleContextTO) {
		// Filters the graph successors into nextStepsToFire. Every non-merge successor is kept. A
		// merge step (type 4) is kept only if its JSON MergeKind is "1" and the merge condition
		// holds; a merge step with any other MergeKind is never kept.
		List<NextStepTO> nextStepTOs=actionHandleContextTO.getNextSteps();
		List<NextStepTO> nextStepsToFire=new ArrayList<NextStepTO>();
		for(int i=0;i<nextStepTOs.size();i++) {
			if(nextStepTOs.get(i).getGraphStep().getStep_type()==4) {//汇聚步骤
				//混合型汇聚激发则需要处理
				String stepJsonStr=nextStepTOs.get(i).getGraphStep().getStep_json();
				JSONObject stepJsonObject=new JSONObject(stepJsonStr);
				if("1".equals(stepJsonObject.getJSONObject("Json").getString("MergeKind"))) {//混合型的汇聚
					if(matchConfluenceConditions(nextStepTOs.get(i).getGraphStep(), actionHandleContextTO)) {//汇聚条件匹配
						nextStepsToFire.add(nextStepTOs.get(i));
					}
				}
			}else{//其它后继，都得处理
				nextStepsToFire.add(nextStepTOs.get(i));
			}
		}
		// Stored on the context for generateNextStepRuntime, which builds runtimes only for these
		// steps.
		actionHandleContextTO.setNextStepsToFire(nextStepsToFire);
		if(nextStepsToFire.size()>0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 匹配汇聚条件：分流与汇聚之间的其它步骤都不再有待处理的运行时，才可汇聚
	 * @param confluenceStep
	 * @param actionHandleContextTO
	 * @return
	 */
	private boolean matchConfluenceConditions(GraphStepPO confluenceStep,ActionHandleContextTO actionHandleContextTO) {
		// Finds the split step that leads to the current step. It then collects the step ids
		// between that split and the merge, leaving out the current step. The merge may fire only
		// if the DAO finds no runtime information for any of them. With no such steps the merge
		// fires at once.
		List<Object> confluenceStepPredecessorsStepIds=new ArrayList<Object>();
		//获取汇聚节点前驱节点元id数组
		String[] confluenceStepPredecessorsElementIds=StringUtils.delimitedListToStringArray(String.valueOf(confluenceStep.getStep_predecessors()), ",");
		List<GraphStepPO> distributarySteps=findDistributaryStepsByConfluenceStep(confluenceStepPredecessorsElementIds,actionHandleContextTO);
		List<String> stepsBetweenDistributaryAndConfluence=findStepsBetweenDistributaryAndConfluence(distributarySteps,confluenceStep);
		List<GraphStepPO> steps=actionHandleContextTO.getGraphSteps();
		for(int i=0;i<stepsBetweenDistributaryAndConfluence.size();i++) {
			for(int j=0;j<steps.size();j++) {
				if(stepsBetweenDistributaryAndConfluence.get(i).equals(steps.get(j).getElement_id())) {
					// The current step is left out because it is being handled in this same
					// action.
					if(!steps.get(j).getStep_id().equals(actionHandleContextTO.getCurrentStep().getStep_id())) {//略过当前步骤
						confluenceStepPredecessorsStepIds.add(steps.get(j).getStep_id());
					}
				}				
			}			
		}
		if(confluenceStepPredecessorsStepIds.size()>0) {//只要有一个查到运行时信息就不能汇流
			HashMap<String,Object> params=new HashMap<String,Object>();
			params.put("node_runtime_id", getCurrentNodeRuntimeId(actionHandleContextTO));
			params.put("step_ids", confluenceStepPredecessorsStepIds);
			// The current node id is sent with the step ids; any returned row blocks the merge.
			List<Map<String, Object>> confluenceSourceStepRuntimeInfo= workflowRuntimeDAO.getConfluenceStepPredecessorsRuntimeInfo(params);
			if(confluenceSourceStepRuntimeInfo!=null&&confluenceSourceStepRuntimeInfo.size()>0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 从汇聚节点的前驱节点element_id数据中和所有步骤中，查找后继含当前步骤的分流步骤或一般步骤
	 * @param confluenceStepPredecessorsElementIds
	 * @param actionHandleContextTO
	 * @return 找到的分流步骤，多于一个时去掉一般步骤
	 */
	private List<GraphStepPO> findDistributaryStepsByConfluenceStep(String[] confluenceStepPredecessorsElementIds,ActionHandleContextTO actionHandleContextTO){
		// For each merge predecessor element id, finds the matching graph step. A general (type 0)
		// or split (type 2) step qualifies when its successor list contains the current step's
		// element id.
		String currStepElementId=actionHandleContextTO.getCurrentStep().getElement_id();
		List<GraphStepPO> distributarySteps=new ArrayList<GraphStepPO>();
		if(confluenceStepPredecessorsElementIds!=null&&confluenceStepPredecessorsElementIds.length>0) {
			List<GraphStepPO> graphSteps=actionHandleContextTO.getGraphSteps();
			for(int i=0;i<confluenceStepPredecessorsElementIds.length;i++) {
				for(int j=0;j<graphSteps.size();j++) {
					if(confluenceStepPredecessorsElementIds[i].equals(graphSteps.get(j).getElement_id())) {
						if((graphSteps.get(j).getStep_type()==2
						    ||graphSteps.get(j).getStep_type()==0)
						   &&!StringUtil.isEmpty(graphSteps.get(j).getStep_successors())){// 只查找一般步骤和分流步骤中成员后继
							String[] targetStepSuccessors=StringUtils.delimitedListToStringArray(graphSteps.get(j).getStep_successors(), ",");
							if(Arrays.asList(targetStepSuccessors).contains(currStepElementId)) {
								distributarySteps.add(graphSteps.get(j));
							}
						}
						// Element ids are unique, so the scan of graph steps stops at the first
						// match, whether or not that step qualified.
						break;
					}
				}
			}
			// When more than one qualifies, general steps are dropped so the split steps remain; a
			// single general step is kept.
			if(distributarySteps.size()>1) {
				distributarySteps.removeIf(new Predicate<GraphStepPO>() {
					@Override
					public boolean test(GraphStepPO t) {
						return t.getStep_type()==0;//过滤掉一般步骤
					}					
				});
			}
		}
		return distributarySteps;
	}
	
	/**
	 * 收集汇聚步骤的前驱中，同时是分流步骤后继的元素id
	 * @param distributarySteps
	 * @param confluenceStep
	 * @return
	 */
	private List<String> findStepsBetweenDistributaryAndConfluence(List<GraphStepPO> distributarySteps,GraphStepPO confluenceStep){
		// Keeps each merge predecessor that is also a direct successor of one of the given split
		// steps. For example, merge predecessors "B,C,D" and split successors "B,C" give [B, C]. A
		// predecessor matched by two splits is added twice; with no splits the list is empty.
		List<String> stepsBetweenDistributaryAndConfluence=new ArrayList<String>();
		if(distributarySteps!=null&&distributarySteps.size()>0) {
			String[] confluenceStepPredecessorsElementIds=StringUtils.delimitedListToStringArray(String.valueOf(confluenceStep.getStep_predecessors()), ",");//定位出汇聚的前驱节点
			for(int i=0;i<confluenceStepPredecessorsElementIds.length;i++) {
				for(int j=0;j<distributarySteps.size();j++) {
					if(!StringUtil.isEmpty(distributarySteps.get(j).getStep_successors())){
						String[] distributaryStepSuccessors=StringUtils.delimitedListToStringArray(distributarySteps.get(j).getStep_successors(), ",");
						if(Arrays.asList(distributaryStepSuccessors).contains(confluenceStepPredecessorsElementIds[i])) {
							stepsBetweenDistributaryAndConfluence.add(confluenceStepPredecessorsElementIds[i]);
						}
					}
				}			
			}
    	}
		return stepsBetweenDistributaryAndConfluence;
	}

	/** 
	 * @MethodName: needSuccessorSteps 
	 * @MethodDescription: 是否需要产生后继步骤 
	 * @param actionHandleContextTO
	 * @return 
	*/
	@Override
	public boolean needSuccessorSteps(ActionHandleContextTO actionHandleContextTO) {
		// The base action never asks for successor steps.
		return false;
	}

	/** 
	 * @MethodName: getCurrentNodeRuntimeId 
	 * @MethodDescription: 获取当前节点运行时的id 
	 * @param actionHandleContextTO
	 * @return 
	*/
	@Override
	public String getCurrentNodeRuntimeId(ActionHandleContextTO actionHandleContextTO) {
		// The node runtime id comes from the request VO, so every lookup here is anchored on the
		// node the caller is handling.
		return actionHandleContextTO.getActionHandleContextVO().getNode_runtime_id();
	}

}
