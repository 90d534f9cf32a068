/*
 * Declares task queries for use with process runtimes: six paged lists filtered by a string-keyed
 * map, plus one unpaged step-path lookup, all returning an untyped Object.
 */
package cyviren.workflow.sdk.service.interfaces;

import java.util.Map;

/**
 * 【核心服务类】 任务类，与 流程运行时配合使用
 */
public interface ITasksService {
    // 待办列表
    Object getPendingList(long pageNo, long pageSize, Map<String,Object> queryParams);

    // 已发起列表
    Object getLaunchList(long pageNo, long pageSize, Map<String,Object> queryParams);

    Object getApproveList(long pageNo, long pageSize, Map<String,Object> queryParams);

    Object getDraftList(long pageNo, long pageSize, Map<String,Object> queryParams);

    /**
     * Takes no page arguments; its input is a data map, not queryParams.
     */
    Object getProcessRuntimeStepPath(Map<String, Object> data);

    Object getAllTasksList(long pageNo, long pageSize, Map<String, Object> queryParams);

    Object getCCList(long pageNo, long pageSize, Map<String, Object> queryParams);
}
