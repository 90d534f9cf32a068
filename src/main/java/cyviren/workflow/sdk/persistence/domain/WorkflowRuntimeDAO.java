/*
 * Reads the running state of approval processes, using template_id, node_runtime_id,
 * process_pending_id, process_runtime_id or step_id taken from a params map. Most queries walk one
 * chain: a node runtime belongs to a step runtime, which points to a graph step definition and to
 * a process runtime, which names the graph. Pending entries link straight to a process runtime and
 * a node runtime. Single-row lookups return a column-name map or the graph_content string, and
 * list queries return one map per joined row. Every method is a select, so nothing here changes
 * the tables.
 */
package cyviren.workflow.sdk.persistence.domain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.ResultType;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Repository;

/**
 * Single-result methods expect at most one row: MyBatis returns null when none matches and throws
 * when several do. A subquery compared with = must likewise yield a single value. The two foreach
 * queries need non-empty reject_element_ids_arr or step_ids collections, since an empty one
 * renders as in (). Running steps are picked by is_current=1 with status 0, and finished ones by
 * is_current=0 with status 1. In the pending-id lookup, business_data is the process's copy and
 * node_business_data is the node's. The node-id lookup returns the node's value under both names.
 */
@Repository
@Mapper
public interface WorkflowRuntimeDAO {

    /**
     * 根据模板id获取第一步的内容
     */
    @Select("select a.extend_property,c.step_id,c.step_name,c.step_type,c.step_json from t_wf_template a\r\n"
            + "left join t_wf_graph b on a.graph_id=b.graph_id\r\n"
            + "left join t_wf_graph_step c on b.graph_id = c.graph_id\r\n"
            + "where a.template_id = #{params.template_id} and c.step_type=0")
    public HashMap<String, Object> getFirstStep(@Param("params") Map<String, Object> params);

    /**
     * 根据审批节点id，获取当前节点内容
     */
    @Select("select a.node_runtime_id,c.step_id,c.step_name,c.step_type,c.step_json,a.business_data,e.extend_property,e.template_id,a.hand_action,b.next_step_args,a.business_data as node_business_data\r\n"
            + "from t_wf_node_runtime a\r\n"
            + "left join t_wf_step_runtime b on a.step_runtime_id=b.step_runtime_id\r\n"
            + "left join t_wf_graph_step c on b.step_id=c.step_id\r\n"
            + "left join t_wf_process_runtime e on b.process_runtime_id=e.process_runtime_id\r\n"
            + "where a.node_runtime_id=#{params.node_runtime_id}")
    public HashMap<String, Object> getCurrentStepByNodeRuntimeId(@Param("params") Map<String, Object> params);

    /**
     * 根据待办id获取当前步骤内容
     */
    @Select("select d.extend_property,c.step_id,c.step_name,c.step_json,c.step_type,a.node_runtime_id,d.business_data,d.template_id,a.hand_action,b.next_step_args,a.business_data as node_business_data\r\n"
            + "from t_wf_process_pending e \r\n"
            + "left join t_wf_process_runtime d on e.process_runtime_id = d.process_runtime_id\r\n"
            + "left join t_wf_node_runtime a on e.node_runtime_id = a.node_runtime_id\r\n"
            + "left join t_wf_step_runtime b on a.step_runtime_id=b.step_runtime_id\r\n"
            + "left join t_wf_graph_step c on b.step_id=c.step_id\r\n"
            + "where e.pending_status=0 and e.process_pending_id=#{params.process_pending_id}")
    public HashMap<String, Object> getCurrentStepByPendingId(@Param("params") Map<String, Object> params);

    /**
     * 根据待办id获取当前的步骤名、步骤、审批人
     */
    @Select("SELECT c.step_id,c.step_name,c.step_type,f.auditor,f.auditor_name\r\n"
            + "FROM t_wf_process_pending a   \r\n"
            + "left join t_wf_step_runtime b on a.process_runtime_id=b.process_runtime_id\r\n"
            + "left join t_wf_graph_step c on b.step_id=c.step_id\r\n"
            + "left join t_wf_node_runtime f on f.step_runtime_id=b.step_runtime_id\r\n"
            + "where a.process_pending_id=#{params.process_pending_id} and b.is_current=1 and f.node_runtime_status=0 order by c.step_name asc")
    public List<HashMap<String, Object>> getCurrentStepSummaryByPendingId(@Param("params") Map<String, Object> params);

    /**
     * 根据节点任务id获取当前的步骤名、步骤、审批人
     */
    @Select("select b.step_id,b.step_name,b.step_type,c.auditor,c.auditor_name from t_wf_step_runtime a \r\n"
            + "left join t_wf_graph_step b on a.step_id=b.step_id\r\n"
            + "left join t_wf_node_runtime c on a.step_runtime_id=c.step_runtime_id \r\n"
            + "where a.is_current=1 and a.process_runtime_id =( \r\n"
            + "SELECT bb.process_runtime_id\r\n"
            + "FROM t_wf_node_runtime aa \r\n"
            + "left join t_wf_step_runtime bb on aa.step_runtime_id=bb.step_runtime_id\r\n"
            + "where aa.node_runtime_id=#{params.node_runtime_id}) and c.node_runtime_status=0 order by b.step_name asc")
    public List<HashMap<String, Object>> getCurrentStepSummaryByNodeRuntimeId(@Param("params") Map<String, Object> params);

    /**
     * 根据节点id，获取运行期间的审批记录
     */
    @Select("select d.node_runtime_id,f.step_name,f.element_id,d.auditor_name,d.auditor,d.handler,d.handler_name,e.step_runtime_status,e.is_current,d.create_date,d.update_date,d.hand_action,d.action_ui_data \r\n"
            + "FROM t_wf_step_runtime e  \r\n"
            + "left join t_wf_node_runtime d on e.step_runtime_id=d.step_runtime_id \r\n"
            + "left join t_wf_graph_step f on e.step_id = f.step_id\r\n"
            + "where e.process_runtime_id in (\r\n"
            + "	select process_runtime_id from t_wf_step_runtime where step_runtime_id in (\r\n"
            + "		select step_runtime_id from t_wf_node_runtime where node_runtime_id=#{params.node_runtime_id}\r\n"
            + "	)\r\n"
            + ")\r\n"
            + "order by e.is_current desc,d.update_date desc, d.create_date desc")
    public List<HashMap<String, Object>> getProcessRuntimeStepPath(@Param("params") Map<String, Object> params);

    /**
     * 获取被驳回的步骤的信息，可一次驳回多个节点
     */
    @Select("<script>select b.step_id,b.step_name,b.step_type,b.step_json,b.element_id from t_wf_graph_step b \r\n"
            + "where graph_id=(select graph_id from t_wf_graph_step where step_id=#{params.step_id}) and  b.element_id in <foreach collection='params.reject_element_ids_arr' item='id' open='(' separator=',' close=')'>#{id}</foreach></script>")
    public List<HashMap<String, Object>> getBackStepInfo(@Param("params") Map<String, Object> params);

    /**
     * 获取该节点所属的审批流中已经完成的节点信息
     */
    @Select("<script>select a.step_id,b.handler,b.handler_name from t_wf_step_runtime a \r\n"
            + "left join t_wf_node_runtime b on a.step_runtime_id = b.step_runtime_id\r\n"
            + "where a.process_runtime_id in (\r\n"
            + "	select process_runtime_id from t_wf_process_pending where node_runtime_id = #{params.node_runtime_id}\r\n"
            + ") and a.step_runtime_status = 1 and a.is_current = 0 and b.node_runtime_status=1 order by b.update_date desc</script>")
    public List<HashMap<String, Object>> getBackStepInfoHistoryAuditor(@Param("params") Map<String, Object> params);

    /**
     * 获取某个待审批的节点对应的审批流下，给定步骤中正在进行的步骤运行记录
     */
    @Select("<script>select step_runtime_id from t_wf_step_runtime where is_current=1 and step_runtime_status=0 and process_runtime_id =(\r\n"
            + "	SELECT process_runtime_id FROM t_wf_step_runtime where step_runtime_id =(\r\n"
            + "		select step_runtime_id from t_wf_node_runtime where node_runtime_id =#{params.node_runtime_id}\r\n"
            + "	)\r\n"
            + ") and step_id in <foreach collection='params.step_ids' item='id' open='(' separator=',' close=')'>#{id}</foreach></script>")
    public List<Map<String, Object>> getConfluenceStepPredecessorsRuntimeInfo(@Param("params") Map<String, Object> params);

    /**
     * 获取当前审批流下所有正在进行中的节点的id，名字
     */
    @Select("select a.step_id,b.step_name from t_wf_step_runtime a left join t_wf_graph_step b on a.step_id=b.step_id\r\n"
            + "where is_current=1 and step_runtime_status=0 and process_runtime_id =#{params.process_runtime_id}")
    public List<Map<String, Object>> getProcessRuntimeCurrentStepIdAndNames(@Param("params") Map<String, Object> params);

    /**
     * 根据pending id 获取运行期间的画布数据
     */
    @ResultType(String.class)
    @Select("select graph_content from t_wf_graph where graph_id = (\r\n"
            + "	select graph_id from t_wf_process_runtime where process_runtime_id =(\r\n"
            + "		select process_runtime_id from t_wf_process_pending where process_pending_id = #{params.process_pending_id}\r\n"
            + "	)\r\n"
            + ")")
    public String getRuntimeGraphContentByProcessPendingId(@Param("params") Map<String, Object> params);

    /**
     * 根据node运行任务id获取流程图数据
     */
    @ResultType(String.class)
    @Select("select graph_content from t_wf_graph where graph_id = (\r\n"
            + "	select graph_id from t_wf_process_runtime where process_runtime_id =(\r\n"
            + "		select process_runtime_id from t_wf_step_runtime where step_runtime_id = (\r\n"
            + "			select step_runtime_id from t_wf_node_runtime where node_runtime_id = #{params.node_runtime_id}\r\n"
            + "		)\r\n"
            + "	)\r\n"
            + ")")
    public String getRuntimeGraphContentByNodeRuntimeId(@Param("params") Map<String, Object> params);

}
