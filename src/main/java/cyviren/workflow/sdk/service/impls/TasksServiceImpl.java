/*
 * Builds paged task lists from TasksDAO queries. Each list method creates a MyBatis-Plus Page from
 * current and size, may add a descending sort, runs the DAO query with the caller's params, and
 * returns that Page with its records set. getProcessRuntimeStepPath is the one call without paging
 * and returns the DAO result as it comes.
 */
package cyviren.workflow.sdk.service.impls;

import com.baomidou.mybatisplus.core.metadata.OrderItem;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import cyviren.workflow.sdk.persistence.domain.TasksDAO;
import cyviren.workflow.sdk.service.interfaces.ITasksService;

@Service
public class TasksServiceImpl implements ITasksService {
    /**
     * Field injection means the DAO is only present once Spring has built this bean.
     */
    @Autowired
    TasksDAO tasksDAO;

    @Override
    public Object getPendingList(long current, long size, Map<String, Object> params) {
        // MyBatis-Plus counts current from 1, so current 1 with size 20 is the first twenty rows.
        Page<HashMap<String, Object>> page = new  Page<>(current, size);
        // Newest first: rows sort by a.update_date descending, and rows with the same update date
        // fall back to a.create_date descending. The a. prefix must name a table alias that exists
        // in the DAO's SQL.
        page.addOrder(OrderItem.descs("a.update_date", "a.create_date"));
        List<HashMap<String, Object>> records = tasksDAO.getPendingList(page, params);
        // Rows are set on the same page object the DAO received, so paging data and rows reach the
        // caller together.
        page.setRecords(records);
        return page;
    }

    @Override
    public Object getLaunchList(long current, long size, Map<String, Object> params) {
        Page<HashMap<String, Object>> page = new  Page<>(current, size);
        // Sorts only by b.create_date descending, so the getLaunchList SQL must expose alias b.
        page.addOrder(OrderItem.descs("b.create_date"));
        List<HashMap<String, Object>> records = tasksDAO.getLaunchList(page, params);
        page.setRecords(records);
        return page;
    }

    @Override
    public Object getApproveList(long current, long size, Map<String, Object> params) {
        // No order item is added here, so row order comes from the DAO query alone.
        Page<HashMap<String, Object>> page = new  Page<>(current, size);
        List<HashMap<String, Object>> records = tasksDAO.getApproveList(page, params);
        page.setRecords(records);
        return page;
    }

    @Override
    public Object getProcessRuntimeStepPath(Map<String, Object> params) {
        // Step path is returned whole, with no paging or added ordering.
        return tasksDAO.getProcessRuntimeStepPath(params);
    }

    @Override
    public Object getAllTasksList(long current, long size, Map<String, Object> params) {
        // No order item is added here either, so the DAO query alone sets the order of all tasks.
        Page<HashMap<String, Object>> page = new  Page<>(current, size);
        List<HashMap<String, Object>> records = tasksDAO.getAllTasksList(page, params);
        page.setRecords(records);
        return page;
    }

    @Override
    public Object getCCList(long current, long size, Map<String, Object> params) {
        Page<HashMap<String, Object>> page = new  Page<>(current, size);
        // Uses the same newest-first ordering as the pending list, on columns under alias a.
        page.addOrder(OrderItem.descs("a.update_date", "a.create_date"));
        List<HashMap<String, Object>> records = tasksDAO.getCCList(page, params);
        page.setRecords(records);
        return page;
    }

    @Override
    public Object getDraftList(long current, long size, Map<String, Object> params) {
        Page<HashMap<String, Object>> page = new  Page<>(current, size);
        // Drafts use the same newest-first ordering on alias a as the pending and CC lists.
        page.addOrder(OrderItem.descs("a.update_date", "a.create_date"));
        List<HashMap<String, Object>> records = tasksDAO.getDraftList(page, params);
        page.setRecords(records);
        return page;
    }

}
