/*
 * Exposes workflow administration operations as a Spring component, wrapping each outcome in an
 * ApiResult whose success flag and message report validation failures. Tracking lists and
 * permanent removal of process data are delegated to IProcessManagerService. Auditor reassignment
 * and the voiding and recovery of process instances and templates run here directly, through the
 * MyBatis-Plus services returned by getServiceImpl(). Rows count as voided when is_delete is 1 and
 * as active when it is 0, and both the tracking list and the recycle-bin list use one service
 * query that differs only in that flag.
 */
package cyviren.workflow.sdk.api.impls;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.Date;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import cyviren.workflow.sdk.api.interfaces.IProcessManagerApi;
import cyviren.workflow.sdk.api.vos.PageVO;
import cyviren.workflow.sdk.api.vos.ResetAuditorVO;
import cyviren.workflow.sdk.common.returns.ApiResult;
import cyviren.workflow.sdk.common.utils.StringUtil;
import cyviren.workflow.sdk.persistence.pos.ProcessPendingPO;
import cyviren.workflow.sdk.persistence.pos.ProcessRuntimePO;
import cyviren.workflow.sdk.persistence.pos.TemplatePO;
import cyviren.workflow.sdk.service.impls.ProcessPendingServiceImpl;
import cyviren.workflow.sdk.service.impls.ProcessRuntimeServiceImpl;
import cyviren.workflow.sdk.service.impls.TemplateServiceImpl;
import cyviren.workflow.sdk.service.interfaces.IBaseMapperService;
import cyviren.workflow.sdk.service.interfaces.IProcessManagerService;

/**
 * @description ProcessTracking接口
 */
@Component("ProcessManagerApiImpl")
public class ProcessManagerApiImpl implements IProcessManagerApi {

    /**
     * Serves the paged tracking queries and the permanent deletes, so their query and cascade
     * logic lives in that service rather than here.
     */
    @Autowired
    IProcessManagerService processManagerService;

    /**
     * Its getServiceImpl() supplies the getById and saveOrUpdate calls that resetAuditor uses on
     * pending items.
     */
    @Autowired
    IBaseMapperService<ProcessPendingServiceImpl> processPendingServiceImpl;

    /**
     * Reached through getServiceImpl() for instance lookups, flag updates and the template-usage
     * check in trashTemplate.
     */
    @Autowired
    IBaseMapperService<ProcessRuntimeServiceImpl> processRuntimeServiceImpl;

    @Autowired
    IBaseMapperService<TemplateServiceImpl> templateServiceImpl;

    /**
     * @description 获取未作废的流程跟踪列表
     */
    @Override
    public ApiResult getProcessTrackingList(PageVO pageVO, Map<String,Object> params) {
        ApiResult apiResult = new ApiResult();
        // Overwrites any is_delete the caller sent, so this list only holds non-voided instances;
        // the caller's map is changed, and it must be mutable or put throws
        // UnsupportedOperationException.
        params.put("is_delete",0);
        apiResult.setServiceResult(processManagerService.getProcessTrackingList(pageVO.getCurrent(), pageVO.getSize(),params));
        apiResult.setSuccess(true);
        return apiResult;
    }

    /**
     * @description 根据流程实例ID，获取 流程当前所处的节点ID 和  当前的审核人ID和审核人的名称
     */
    @Override
    public ApiResult getProcessRuntimeCurrentStepIdAndAuditors(Map<String,Object> params) {
        ApiResult apiResult = new ApiResult();
        apiResult.setServiceResult(processManagerService.getProcessRuntimeCurrentStepIdAndAuditors(params));
        apiResult.setSuccess(true);
        return apiResult;
    }

    /**
     * @description 重新分配审核人接口
     */
    @Override
    public ApiResult resetAuditor(ResetAuditorVO resetAuditorVO) {
        ApiResult apiResult = new ApiResult();
        //首先判断，是否选择人了
        if (StringUtil.isEmpty(resetAuditorVO.getNew_auditor_id())) {
            apiResult.setMsg("新责任人不能为空");
            apiResult.setSuccess(false);
            return apiResult;
        }

        // A missing pending id fails here with a message rather than saving a new row.
        ProcessPendingPO processPendingPO = processPendingServiceImpl.getServiceImpl().getById(resetAuditorVO.getProcess_pending_id());
        if (processPendingPO == null) {
            apiResult.setMsg("待办不存在");
            apiResult.setSuccess(false);
            return apiResult;
        }
        // Only the auditor and update date change; every other field keeps the value just loaded.
        processPendingPO.setAuditor_id(resetAuditorVO.getNew_auditor_id());
        processPendingPO.setAuditor_name(resetAuditorVO.getNew_auditor_name());
        processPendingPO.setUpdate_date(new Date());
        // The entity came from getById and still carries its id, so saveOrUpdate writes it back to
        // that row; its boolean result becomes the service result.
        apiResult.setServiceResult(processPendingServiceImpl.getServiceImpl().saveOrUpdate(processPendingPO));
        apiResult.setSuccess(true);
        return apiResult;
    }

    /**
     * @description 作废一个流程实例
     */
    @Override
    public ApiResult deleteProcessRuntime(Map<String,Object> params) {
        // String.valueOf turns a missing key into the text "null", so a request without
        // process_runtime_id looks up id "null", finds nothing and returns the not-found message.
        String process_runtime_id = String.valueOf(params.get("process_runtime_id"));
        ApiResult apiResult = new ApiResult();
        ProcessRuntimePO processRuntimePO = processRuntimeServiceImpl.getServiceImpl().getById(process_runtime_id);
        if (processRuntimePO == null) {
            apiResult.setMsg("流程实例不存在");
            apiResult.setSuccess(false);
            return apiResult;
        }
        // Voiding is idempotent: an instance already at 1 is left alone and success is still true,
        // but no service result is set.
        if (processRuntimePO.getIs_delete() == 0) {
            // The update wrapper writes only is_delete and update_date for the matching id,
            // leaving the other columns as they are.
            UpdateWrapper<ProcessRuntimePO> updateWrapper = new UpdateWrapper<>();
            updateWrapper.eq("process_runtime_id", processRuntimePO.getProcess_runtime_id());
            updateWrapper.set("is_delete", 1);
            updateWrapper.set("update_date", new Date());
            apiResult.setServiceResult(processRuntimeServiceImpl.getServiceImpl().update(updateWrapper));
        }
        apiResult.setSuccess(true);
        return apiResult;
    }

    /**
     * @description 已作废的流程实例
     */
    @Override
    public ApiResult getProcessRecycling(PageVO pageVO, Map<String,Object> params) {
        ApiResult apiResult = new ApiResult();
        // Reuses the tracking query with the flag forced to 1, so the recycle bin lists only
        // voided instances.
        params.put("is_delete",1);
        apiResult.setServiceResult(processManagerService.getProcessTrackingList(pageVO.getCurrent(), pageVO.getSize(),params));
        apiResult.setSuccess(true);
        return apiResult;
    }


    /**
     * @description 恢复已作废的一个流程实例
     */
    @Override
    public ApiResult recoverProcessRuntime(Map<String,Object> params) {
        String process_runtime_id = String.valueOf(params.get("process_runtime_id"));
        ApiResult apiResult = new ApiResult();
        ProcessRuntimePO processRuntimePO = processRuntimeServiceImpl.getServiceImpl().getById(process_runtime_id);
        if (processRuntimePO == null) {
            apiResult.setMsg("流程实例不存在");
            apiResult.setSuccess(false);
            return apiResult;
        }
        // Mirror of deleteProcessRuntime: only a voided instance is reset to 0, and an active one
        // returns success with no service result.
        if (processRuntimePO.getIs_delete() == 1) {
            UpdateWrapper<ProcessRuntimePO> updateWrapper = new UpdateWrapper<>();
            updateWrapper.eq("process_runtime_id", processRuntimePO.getProcess_runtime_id());
            updateWrapper.set("is_delete", 0);
            updateWrapper.set("update_date", new Date());
            apiResult.setServiceResult(processRuntimeServiceImpl.getServiceImpl().update(updateWrapper));
        }
        apiResult.setSuccess(true);
        return apiResult;
    }

    /**
     * @description 真实的从表中删除一个流程实例。
     */
    @Override
    public ApiResult trashProcessRuntime(Map<String, Object> params) {
        ApiResult apiResult = new ApiResult();
        // Success is reported whatever the service returns; its return value is passed through
        // unchanged as the service result.
        apiResult.setServiceResult(processManagerService.trashProcessRuntime(params));
        apiResult.setSuccess(true);
        return apiResult;
    }

    /**
     * @description 被作废（回收）的模板列表
     */
    @Override
    public ApiResult getTemplateRecycling(PageVO pageVO, Map<String,Object> params) {
        ApiResult apiResult = new ApiResult();
        // Paging comes straight from pageVO's current and size; the params argument is not read.
        Page<TemplatePO> page = new Page<>(pageVO.getCurrent(), pageVO.getSize());
        QueryWrapper<TemplatePO> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("is_delete", 1);
        // Only these three columns are fetched, so the other TemplatePO fields in the returned
        // records are empty.
        queryWrapper.select("template_id", "template_name", "update_date");
        apiResult.setServiceResult(templateServiceImpl.getServiceImpl().page(page, queryWrapper));
        apiResult.setSuccess(true);
        return apiResult;
    }

    /**
     * @description 恢复一个模板
     */
    @Override
    public ApiResult recoverTemplate(Map<String, Object> params) {
        ApiResult apiResult = new ApiResult();
        // As with instances, a missing template_id becomes the text "null" and ends in the
        // not-found message.
        String template_id = String.valueOf(params.get("template_id"));
        TemplatePO templatePO = templateServiceImpl.getServiceImpl().getById(template_id);
        if (templatePO == null) {
            apiResult.setMsg("模版不存在");
            apiResult.setSuccess(false);
            return apiResult;
        }
        // Only a voided template is restored; recovering an active one succeeds without any
        // update.
        if (templatePO.getIs_delete() == 1) {
            UpdateWrapper<TemplatePO> updateWrapper = new UpdateWrapper<>();
            updateWrapper.eq("template_id", templatePO.getTemplate_id());
            updateWrapper.set("is_delete", 0);
            updateWrapper.set("update_date", new Date());
            apiResult.setServiceResult(templateServiceImpl.getServiceImpl().update(updateWrapper));
        }
        apiResult.setSuccess(true);
        return apiResult;
    }

    /**
     * @description 真实的从表中删除一个用于跟踪的流程
     */
    @Override
    public ApiResult trashTemplateProcessRuntime(Map<String, Object> params) {
        ApiResult apiResult = new ApiResult();
        // A thin pass-through like trashProcessRuntime: success is always true, and the service's
        // return value is the result.
        apiResult.setServiceResult(processManagerService.trashTemplateProcessRuntime(params));
        apiResult.setSuccess(true);
        return apiResult;
    }

    /**
     * @description 删除一个模板，模板下仍有流程实例时拒绝删除
     */
    @Override
    public ApiResult trashTemplate(Map<String, Object> params) {
        ApiResult apiResult = new ApiResult();
        String template_id = String.valueOf(params.get("template_id"));
        // The filter has no is_delete condition, so any instance of the template, voided or
        // active, blocks deletion; a voided one must be trashed first.
        QueryWrapper<ProcessRuntimePO> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("template_id", template_id);
        // 仅判断是否存在流程实例，多条记录时不抛异常
        if (processRuntimeServiceImpl.getServiceImpl().getOne(queryWrapper, false) != null) {
            apiResult.setMsg("模版含有流程实例数据，请清除流程实例数据再试");
            apiResult.setSuccess(false);
        } else {
            // Reached only when no instance references the template; the boolean from removeById
            // becomes the service result.
            apiResult.setServiceResult(templateServiceImpl.getServiceImpl().removeById(template_id));
            apiResult.setSuccess(true);
        }
        return apiResult;
    }
}
