/*
 * Describes a step-back request: the current step, the target step given in element_ids as one
 * string, and the owning node runtime id. The explicit accessors take the place of Lombok's, and
 * @Data contributes equals, hashCode and toString.
 */
package cyviren.workflow.sdk.api.vos;

import lombok.Data;

@Data
public class RuntimeRejectStepVO {

    /**
     * 当前步骤id
     */
    String current_step_id;
    /**
     * 回退到具体步骤id
     */
    String element_ids;
    /**
     * 所属节点runtime id
     */
    String node_runtime_id;


    public String getCurrent_step_id() {
        return current_step_id;
    }

    /**
     * Returned as one raw string; nothing here splits it.
     */
    public String getElement_ids() {
        return element_ids;
    }

    public String getNode_runtime_id() {
        return node_runtime_id;
    }


    public void setCurrent_step_id(String current_step_id) {
        this.current_step_id = current_step_id;
    }

    public void setElement_ids(String element_ids) {
        this.element_ids = element_ids;
    }

    public void setNode_runtime_id(String node_runtime_id) {
        this.node_runtime_id = node_runtime_id;
    }
}
