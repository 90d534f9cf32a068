/*
 * Deletes stored workflow graphs together with their steps and step relations, either by template
 * or by a single graph id. The template-based deletes spare any graph whose graph_id appears in
 * t_wf_process_runtime for that template. The graph-id deletes remove the given graph whether or
 * not a process uses it. Each method reads its key from the params map and returns the affected
 * row count.
 */
package cyviren.workflow.sdk.persistence.domain;

import java.util.Map;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * For a template, run deleteGraphStepByTemplateId and deleteGraphRelationsByTemplateId before
 * deleteGraphByTemplateId. The first two find their graph ids through t_wf_graph, so once those
 * graph rows are gone they match nothing and the steps and relations stay behind. The graph-id
 * deletes match on graph_id directly, so their order does not matter for finding rows.
 */
@Repository
@Mapper
public interface WorkflowDesignDAO {

    /**
     * 根据模板，将与该模板对应的沒被使用的步骤给删除
     */
    @Delete("delete from t_wf_graph_step where graph_id in (\r\n"
            + "	select graph_id from t_wf_graph where template_id = #{params.template_id} and graph_id not in (\r\n"
            + "		select graph_id from t_wf_process_runtime where template_id = #{params.template_id}\r\n"
            + "	)\r\n"
            + ")")
    public int deleteGraphStepByTemplateId(@Param("params") Map<String, Object> params);

    /**
     * 根据模板，将与该模板对应的沒被使用的步骤之间的关系给删除
     */
    @Delete("delete from t_wf_graph_relation where graph_id in (\r\n"
            + "	select graph_id from t_wf_graph where template_id = #{params.template_id} and graph_id not in (\r\n"
            + "		select graph_id from t_wf_process_runtime where template_id = #{params.template_id}\r\n"
            + "	)\r\n"
            + ")")
    public int deleteGraphRelationsByTemplateId(@Param("params") Map<String, Object> params);

    /**
     * 根据模板，将与该模板对应的沒被使用的图给删除
     */
    @Delete(
            "delete from t_wf_graph where template_id = #{params.template_id} and graph_id not in (\r\n"
            + "	select graph_id from t_wf_process_runtime where template_id = #{params.template_id}\r\n"
            + ")")
    public int deleteGraphByTemplateId(@Param("params") Map<String, Object> params);

    /**
     * 根据图id，将该图对应的步骤给删除
     */
    @Delete("delete from t_wf_graph_step where graph_id=#{params.graph_id}")
    public int deleteGraphStepByGraphId(@Param("params") Map<String, Object> params);

    /**
     * 根据图id，将该图对应的步骤之间的关系给删除
     */
    @Delete("delete from t_wf_graph_relation where graph_id=#{params.graph_id}")
    public int deleteGraphRelationsByGraphId(@Param("params") Map<String, Object> params);

    /**
     * 根据图id，将该图给删除
     */
    @Delete("delete from t_wf_graph where graph_id=#{params.graph_id}")
    public int deleteGraphByGraphId(@Param("params") Map<String, Object> params);

}
