/*
 * MyBatis mapper whose SQL sits in annotations, serving process administration. It offers a paged
 * tracking list of process runtimes, filtered by params.is_delete and newest first, and a lookup
 * of the open auditors on a process's current steps. It also holds two cascades of five deletes,
 * one keyed by params.process_runtime_id and one by params.template_id. Each cascade removes
 * idempotent rows, then pending rows, node runtimes, step runtimes and finally process runtimes.
 * Every child delete finds its rows through subqueries over the parent tables, so callers must run
 * the five in that order; deleting a parent first leaves its children unreachable by the later
 * statements.
 */
package cyviren.workflow.sdk.persistence.domain;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Repository;

/**
 * Parameters arrive as a map bound under the name params, so callers put keys such as
 * process_runtime_id, template_id or is_delete into it. The current-step query keeps only step
 * runtimes with is_current=1 and step_runtime_status=0, and node runtimes with
 * node_runtime_status=0. It also needs pending rows whose pending_status, pending_type and
 * is_deleted are all 0, and because those tests sit in the WHERE clause, nodes without such a row
 * drop out despite the left join. Idempotent rows match when idempotent_id equals a
 * process_pending_id. For a process with two steps, each with one node and one pending row, the
 * cascade deletes up to 2, 2, 2, 2 and 1 rows, each count returned as the int.
 */
@Repository
@Mapper
public interface ProcessManagerDAO {

    /** 跟踪列表查询 */
    @Select("select b.process_runtime_id,b.current_step_names, b.current_step_ids,b.template_id,b.owner_user_name,b.create_date,b.template_name,b.process_name,b.process_status " +
            "from t_wf_process_runtime b \r\n" +
            "where b.is_delete=#{params.is_delete} order by b.create_date desc")
    List<HashMap<String, Object>> getProcessTrackingList(IPage<HashMap<String, Object>> page, @Param("params") Map<String, Object> params);

    /**
     * 根据流程id获取实当前步骤id及审核人
     */
    @Select("select b.auditor_id,b.auditor_name,a.step_runtime_id,b.process_pending_id,d.step_name from t_wf_node_runtime a \r\n" +
            "left join t_wf_process_pending b on b.node_runtime_id = a.node_runtime_id\r\n" +
            "left join t_wf_step_runtime c on c.step_runtime_id=a.step_runtime_id\r\n" +
            "left join t_wf_graph_step d on d.step_id=c.step_id\r\n" +
            "where a.step_runtime_id in(\r\n" +
            "\tselect step_runtime_id from t_wf_step_runtime where process_runtime_id =#{params.process_runtime_id} and is_current=1 and step_runtime_status=0 \r\n" +
            ") and b.pending_status=0 and b.pending_type=0 and b.is_deleted=0 and a.node_runtime_status=0")
    List<Map<String, Object>> getProcessRuntimeCurrentStepIdAndAuditors(@Param("params") Map<String, Object> params);

    /**
     * 根据流程id删除流程幂等
     */
    @Delete("delete from t_wf_idempotent where idempotent_id in ( \r\n" +
            "\tselect process_pending_id from t_wf_process_pending where node_runtime_id in ( \r\n" +
            "\t\tSELECT node_runtime_id from t_wf_node_runtime where step_runtime_id in(\r\n" +
            "\t\t\tSELECT step_runtime_id FROM t_wf_step_runtime where process_runtime_id =#{params.process_runtime_id}\r\n" +
            "\t\t)\r\n" +
            "\t)\r\n" +
            ")")
    int trashProcessRuntimeIdempotent(@Param("params") Map<String, Object> params);

    /**
     * 根据流程id删除流程待办记录
     */
    @Delete("delete from t_wf_process_pending where node_runtime_id in ( \r\n" +
            "\tSELECT node_runtime_id from t_wf_node_runtime where step_runtime_id in(\r\n" +
            "\t\tSELECT step_runtime_id FROM t_wf_step_runtime where process_runtime_id =#{params.process_runtime_id}\r\n" +
            "\t)\r\n" +
            ")")
    int trashProcessRuntimePending(@Param("params") Map<String, Object> params);

    /**
     * 根据流程id删除流程节点
     */
    @Delete("delete from t_wf_node_runtime where step_runtime_id in(\r\n" +
            "\tSELECT step_runtime_id FROM t_wf_step_runtime where process_runtime_id =#{params.process_runtime_id}\r\n" +
            ")")
    int trashProcessRuntimeNode(@Param("params") Map<String, Object> params);

    /**
     * 根据流程id删除流程步骤
     */
    @Delete("delete from t_wf_step_runtime where process_runtime_id =#{params.process_runtime_id}")
    int trashProcessRuntimeStep(@Param("params") Map<String, Object> params);

    /**
     * 根据流程id删除流程实例
     */
    @Delete("delete from t_wf_process_runtime where process_runtime_id=#{params.process_runtime_id}")
    int trashProcessRuntime(@Param("params") Map<String, Object> params);

    /**
     * 根据模板id删除流程幂等
     */
    @Delete("delete from t_wf_idempotent where idempotent_id in ( \r\n" +
            "\tselect process_pending_id from t_wf_process_pending where node_runtime_id in ( \r\n" +
            "\t\tSELECT node_runtime_id from t_wf_node_runtime where step_runtime_id in(\r\n" +
            "\t\t\tSELECT step_runtime_id FROM t_wf_step_runtime where process_runtime_id in(\r\n" +
            "\t\t\t\tselect process_runtime_id from t_wf_process_runtime where template_id=#{params.template_id}\r\n" +
            "\t\t\t)\r\n" +
            "\t\t)\r\n" +
            "\t)\r\n" +
            ")")
    int trashTemplateProcessRuntimeIdempotent(@Param("params") Map<String, Object> params);

    /**
     * 根据模板id删除流程待办记录
     */
    @Delete("delete from t_wf_process_pending where node_runtime_id in ( \r\n" +
            "\tSELECT node_runtime_id from t_wf_node_runtime where step_runtime_id in(\r\n" +
            "\t\tSELECT step_runtime_id FROM t_wf_step_runtime where process_runtime_id in(\r\n" +
            "\t\t\tselect process_runtime_id from t_wf_process_runtime where template_id=#{params.template_id}\r\n" +
            "\t\t)\r\n" +
            "\t)\r\n" +
            ")")
    int trashTemplateProcessRuntimePending(@Param("params") Map<String, Object> params);

    /**
     * 根据模板id删除流程节点
     */
    @Delete("delete from t_wf_node_runtime where step_runtime_id in(\r\n" +
            "\tSELECT step_runtime_id FROM t_wf_step_runtime where process_runtime_id in(\r\n" +
            "\t\tselect process_runtime_id from t_wf_process_runtime where template_id=#{params.template_id}\r\n" +
            "\t)\r\n" +
            ")")
    int trashTemplateProcessRuntimeNode(@Param("params") Map<String, Object> params);

    /**
     * 根据模板id删除流程步骤
     */
    @Delete("delete FROM t_wf_step_runtime where process_runtime_id in(\r\n" +
            "\tselect process_runtime_id from t_wf_process_runtime where template_id=#{params.template_id}\r\n" +
            ")")
    int trashTemplateProcessRuntimeStep(@Param("params") Map<String, Object> params);

    /** 根据模板id删除流程实例 */
    @Delete("delete from t_wf_process_runtime where template_id=#{params.template_id}")
    int trashTemplateProcessRuntime(@Param("params") Map<String, Object> params);

}
