/*
 * Hands process-tracking queries and cascading deletes to ProcessManagerDAO, passing the caller's
 * params map through unchanged. The tracking list is wrapped in a MyBatis-Plus Page. Each of the
 * two trash methods runs five DAO deletes inside one Spring transaction and returns the five DAO
 * results in call order.
 */
package cyviren.workflow.sdk.service.impls;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import cyviren.workflow.sdk.persistence.domain.ProcessManagerDAO;
import cyviren.workflow.sdk.service.interfaces.IProcessManagerService;

@Service
public class ProcessManagerServiceImpl implements IProcessManagerService {

    /**
     * Field injection means the DAO is only present once Spring has built this bean, so a
     * hand-constructed instance would have a null DAO.
     */
    @Autowired
    ProcessManagerDAO processManagerDAO;

    @Override
    public Object getProcessTrackingList(long current, long size, Map<String, Object> params) {
        // MyBatis-Plus counts current from 1, so current 2 with size 10 asks for rows 11 to 20.
        Page<HashMap<String, Object>> page = new  Page<>(current, size);
        List<HashMap<String, Object>> records = processManagerDAO.getProcessTrackingList(page, params);
        // The DAO returns the rows as a separate list, so they are put on the page here and the
        // caller gets paging data and rows in one object.
        page.setRecords(records);
        return page;
    }

    @Override
    public Object getProcessRuntimeCurrentStepIdAndAuditors(Map<String, Object> params) {
        return processManagerDAO.getProcessRuntimeCurrentStepIdAndAuditors(params);
    }

    @Transactional
    @Override
    public Object trashProcessRuntime(Map<String, Object> params) {
        // The returned list holds one DAO result per delete, in order: idempotent, pending, node,
        // step, then the runtime row itself.
        List<Object> serviceResult = new ArrayList<>();
        // The runtime row is removed last. An unchecked exception from any of these calls makes
        // @Transactional roll back the deletes that already ran, so no partial cascade is left
        // behind.
        serviceResult.add(processManagerDAO.trashProcessRuntimeIdempotent(params));
        serviceResult.add(processManagerDAO.trashProcessRuntimePending(params));
        serviceResult.add(processManagerDAO.trashProcessRuntimeNode(params));
        serviceResult.add(processManagerDAO.trashProcessRuntimeStep(params));
        serviceResult.add(processManagerDAO.trashProcessRuntime(params));
        return serviceResult;
    }

    @Transactional
    @Override
    public Object trashTemplateProcessRuntime(Map<String, Object> params) {
        // Same five-step order and rollback behaviour as trashProcessRuntime, but using the
        // template-scoped DAO deletes.
        List<Object> serviceResult = new ArrayList<>();
        serviceResult.add(processManagerDAO.trashTemplateProcessRuntimeIdempotent(params));
        serviceResult.add(processManagerDAO.trashTemplateProcessRuntimePending(params));
        serviceResult.add(processManagerDAO.trashTemplateProcessRuntimeNode(params));
        serviceResult.add(processManagerDAO.trashTemplateProcessRuntimeStep(params));
        serviceResult.add(processManagerDAO.trashTemplateProcessRuntime(params));
        return serviceResult;
    }

}
