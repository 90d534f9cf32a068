/*
 * Holds the input for moving a runtime node on to its next step: the node, the current step, the
 * chosen action, and a free-form business data map. Lombok's @Data adds equals, hashCode and
 * toString, and the written accessors replace the generated ones.
 */
package cyviren.workflow.sdk.api.vos;

import java.util.Map;

import lombok.Data;

@Data
public class RuntimeNextStepVO {

    /**
     * 节点id
     */
    String node_runtime_id;
    /**
     * 当前步骤id
     */
    String current_step_id;
    /**
     * 执行动作id
     */
    String action_id;
    /**
     * 业务数据
     */
    Map<String,Object> business_data;

    public String getNode_runtime_id() {
        return node_runtime_id;
    }

    public String getCurrent_step_id() {
        return current_step_id;
    }

    public String getAction_id() {
        return action_id;
    }

    /**
     * Returns the stored map itself, so a caller's changes show through.
     */
    public Map<String, Object> getBusiness_data() {
        return business_data;
    }

    public void setNode_runtime_id(String node_runtime_id) {
        this.node_runtime_id = node_runtime_id;
    }

    public void setCurrent_step_id(String current_step_id) {
        this.current_step_id = current_step_id;
    }

    public void setAction_id(String action_id) {
        this.action_id = action_id;
    }

    public void setBusiness_data(Map<String, Object> business_data) {
        this.business_data = business_data;
    }
}
