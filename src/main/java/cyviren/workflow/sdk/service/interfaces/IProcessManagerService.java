/*
 * Declares process-management operations: a paged tracking list, a lookup of current step and
 * auditors, and two trash actions, each taking a string-keyed map and returning an untyped Object.
 */
package cyviren.workflow.sdk.service.interfaces;

import java.util.Map;

/**
 * 流程管理服务
 */
public interface IProcessManagerService {
    // 已通过/驳回的跟踪列表
    Object getProcessTrackingList(long pageNo, long pageSize, Map<String,Object> queryParams);

    Object getProcessRuntimeCurrentStepIdAndAuditors(Map<String,Object> queryParams);

    Object trashProcessRuntime(Map<String, Object> data);

    Object trashTemplateProcessRuntime(Map<String, Object> data);
}
