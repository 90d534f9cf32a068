/*
 * MyBatis mapper of annotated queries behind the per-user task lists: pending, launched, approved,
 * draft and carbon-copy lists, an all-tasks list and a process's audit path. Every list except the
 * audit path takes a MyBatis-Plus page object first, then a params map. The user-specific lists
 * read params.user_id, and the audit path reads params.process_runtime_id. The pending, draft and
 * copy lists share one join chain from the pending row through the process runtime, node runtime
 * and step runtime to the graph step, which supplies the step name. Every query except the audit
 * path keeps only process runtimes whose is_delete is 0.
 */
package cyviren.workflow.sdk.persistence.domain;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Repository;

/**
 * getPendingList and getDraftList differ only in the hand_action test. An open pending row of the
 * user (pending_status 0, not deleted) goes to drafts when its node's hand_action is '13' and to
 * pending otherwise, while a null hand_action passes neither SQL test and appears in neither list.
 * getCCList checks pending_type=1 but not pending_status, so copies that were already handled
 * still show. getApproveList returns each process once, however many finished non-current steps
 * the user handled, newest first. getLaunchList and getPendingList have no ORDER BY, so their row
 * order is left to the database. The audit path lists handled nodes (status 1), current step
 * first, then the latest update.
 */
@Mapper
@Repository
public interface TasksDAO {

    /** 待办列表 */
    @Select("select a.process_pending_id,a.node_runtime_id,b.template_id,a.update_date, a.create_date,b.owner_user_name,b.create_date,b.template_name,b.process_name,f.step_name,b.current_step_names, b.current_step_ids,a.pending_type from t_wf_process_pending a\r\n" +
            "left join t_wf_process_runtime b on a.process_runtime_id=b.process_runtime_id \r\n" +
            "left join t_wf_node_runtime d on a.node_runtime_id=d.node_runtime_id \r\n" +
            "left join t_wf_step_runtime e on d.step_runtime_id=e.step_runtime_id \r\n" +
            "left join t_wf_graph_step f on e.step_id=f.step_id \r\n" +
            "where a.pending_status=0 and a.is_deleted=0 and a.auditor_id=#{params.user_id} and b.is_delete=0 and d.hand_action!='13'")
    List<HashMap<String, Object>> getPendingList(IPage<HashMap<String, Object>> page,@Param("params") Map<String, Object> params);

    /** 我发起的列表 */
    @Select("select b.process_runtime_id,b.current_step_names, b.current_step_ids,b.template_id,b.owner_user_name,b.create_date,b.template_name,b.process_name,b.process_status \r\n" +
            "from t_wf_process_runtime b\r\n" +
            "where b.owner_user_id=#{params.user_id} and b.is_delete=0")
    List<HashMap<String, Object>> getLaunchList(IPage<HashMap<String, Object>> page,@Param("params") Map<String, Object> params);

    /** 已办列表 */
    @Select("select b.process_runtime_id,b.current_step_names, b.current_step_ids,b.template_id,b.owner_user_name,b.create_date,b.template_name,b.process_name,b.process_status from t_wf_process_runtime b \r\n" +
            "where b.is_delete=0 and b.process_runtime_id in(\r\n" +
            "SELECT b.process_runtime_id FROM t_wf_node_runtime d\r\n" +
            "left join t_wf_step_runtime e on d.step_runtime_id=e.step_runtime_id\r\n" +
            "left join t_wf_process_runtime b on e.process_runtime_id=b.process_runtime_id\r\n" +
            "where d.handler=#{params.user_id} and e.is_current=0 and e.step_runtime_status=1)\r\n" +
            "order by b.create_date desc")
    List<HashMap<String, Object>> getApproveList(IPage<HashMap<String, Object>> page,@Param("params") Map<String, Object> params);

    /** 草稿列表 */
    @Select("select a.process_pending_id,a.node_runtime_id,b.template_id,a.update_date, a.create_date,b.owner_user_name,b.create_date,b.template_name,b.process_name,f.step_name,b.current_step_names, b.current_step_ids,a.pending_type from t_wf_process_pending a\r\n" +
            "left join t_wf_process_runtime b on a.process_runtime_id=b.process_runtime_id \r\n" +
            "left join t_wf_node_runtime d on a.node_runtime_id=d.node_runtime_id \r\n" +
            "left join t_wf_step_runtime e on d.step_runtime_id=e.step_runtime_id \r\n" +
            "left join t_wf_graph_step f on e.step_id=f.step_id \r\n" +
            "where a.pending_status=0 and a.is_deleted=0 and a.auditor_id=#{params.user_id} and b.is_delete=0 and d.hand_action='13'")
    List<HashMap<String, Object>> getDraftList(IPage<HashMap<String, Object>> page,@Param("params") Map<String, Object> params);

    /** 审核路径 */
    @Select("select d.node_runtime_id,f.step_name, d.handler,d.handler_name,d.update_date,d.create_date,d.create_date FROM t_wf_step_runtime e\r\n" +
            "left join t_wf_node_runtime d on e.step_runtime_id=d.step_runtime_id\r\n" +
            "left join t_wf_graph_step f on e.step_id = f.step_id\r\n" +
            "where e.process_runtime_id = #{params.process_runtime_id} and d.node_runtime_status=1\r\n" +
            "order by e.is_current desc, d.update_date desc,d.create_date desc")
    List<HashMap<String, Object>> getProcessRuntimeStepPath(@Param("params") Map<String, Object> params);

    /** 全部任务列表 */
    @Select("select b.process_runtime_id,b.current_step_names, b.current_step_ids,b.template_id,b.owner_user_name,b.create_date,b.template_name,b.process_name,b.process_status from t_wf_process_runtime b \r\n" +
            "where b.is_delete=0 order by b.create_date desc")
    List<HashMap<String, Object>> getAllTasksList(IPage<HashMap<String, Object>> page,@Param("params") Map<String, Object> params);

    /** 抄送列表 */
    @Select("select a.process_pending_id,a.node_runtime_id,b.template_id,a.update_date, a.create_date,b.owner_user_name,b.create_date,b.template_name,b.process_name,f.step_name,b.current_step_names, b.current_step_ids,a.pending_type from t_wf_process_pending a\r\n" +
            "left join t_wf_process_runtime b on a.process_runtime_id=b.process_runtime_id \r\n" +
            "left join t_wf_node_runtime d on a.node_runtime_id=d.node_runtime_id \r\n" +
            "left join t_wf_step_runtime e on d.step_runtime_id=e.step_runtime_id \r\n" +
            "left join t_wf_graph_step f on e.step_id=f.step_id \r\n" +
            "where a.pending_type=1 and a.is_deleted=0 and a.auditor_id=#{params.user_id} and b.is_delete=0")
    List<HashMap<String, Object>> getCCList(IPage<HashMap<String, Object>> page,@Param("params") Map<String, Object> params);

}
