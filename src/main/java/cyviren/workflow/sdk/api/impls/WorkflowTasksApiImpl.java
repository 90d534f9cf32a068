/*
 * Wraps each call to ITasksService in a successful ApiResult, passing the page number and size
 * from PageVO plus the caller's filter map through unchanged. The list methods differ only in
 * which task list they ask for, while getProcessRuntimeStepPath takes no paging. No method catches
 * exceptions or sets success to false.
 */
package cyviren.workflow.sdk.api.impls;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import cyviren.workflow.sdk.api.interfaces.IWorkflowTasksApi;
import cyviren.workflow.sdk.api.vos.PageVO;
import cyviren.workflow.sdk.common.returns.ApiResult;
import cyviren.workflow.sdk.service.interfaces.ITasksService;

/**
 * 流程任务工作流api层接口实现类
 */
@Component("WorkflowTasksApiImpl")
public class WorkflowTasksApiImpl implements IWorkflowTasksApi {
    /**
     * Single task service that every method here delegates to.
     */
    @Autowired
    ITasksService tasksService;

    @Override
    public ApiResult getPendingList(PageVO pageVO, Map<String, Object> params) {
        ApiResult apiResult = new ApiResult();
        // Page number and size go through as given; no defaults or bounds are applied at this
        // layer.
        apiResult.setServiceResult(tasksService.getPendingList(pageVO.getCurrent(), pageVO.getSize(), params));
        apiResult.setSuccess(true);
        return apiResult;
    }

    @Override
    public ApiResult getLaunchList(PageVO pageVO, Map<String, Object> params) {
        ApiResult apiResult = new ApiResult();
        // Launched tasks use the same paging pass-through as pending ones.
        apiResult.setServiceResult(tasksService.getLaunchList(pageVO.getCurrent(), pageVO.getSize(), params));
        apiResult.setSuccess(true);
        return apiResult;
    }

    @Override
    public ApiResult getApproveList(PageVO pageVO, Map<String, Object> params) {
        ApiResult apiResult = new ApiResult();
        apiResult.setServiceResult(tasksService.getApproveList(pageVO.getCurrent(), pageVO.getSize(), params));
        apiResult.setSuccess(true);
        return apiResult;
    }

    @Override
    public ApiResult getAllTasksList(PageVO pageVO, Map<String, Object> params) {
        ApiResult apiResult = new ApiResult();
        apiResult.setServiceResult(tasksService.getAllTasksList(pageVO.getCurrent(), pageVO.getSize(), params));
        apiResult.setSuccess(true);
        return apiResult;

    }

    @Override
    public ApiResult getProcessRuntimeStepPath(Map<String, Object> params) {
        ApiResult apiResult = new ApiResult();
        // The path lookup has no paging; the params map alone selects what is returned.
        apiResult.setServiceResult(tasksService.getProcessRuntimeStepPath(params));
        apiResult.setSuccess(true);
        return apiResult;
    }

    @Override
    public ApiResult getCCList(PageVO pageVO, Map<String, Object> params) {
        ApiResult apiResult = new ApiResult();
        // Copy-to entries are paged the same way as the other task lists.
        apiResult.setServiceResult(tasksService.getCCList(pageVO.getCurrent(), pageVO.getSize(), params));
        apiResult.setSuccess(true);
        return apiResult;
    }

    @Override
    public ApiResult getDraftList(PageVO pageVO, Map<String, Object> params) {
        ApiResult apiResult = new ApiResult();
        apiResult.setServiceResult(tasksService.getDraftList(pageVO.getCurrent(), pageVO.getSize(), params));
        apiResult.setSuccess(true);
        return apiResult;
    }
}
