/*
 * Carries three identifiers as a plain data holder, with its snake_case field names kept as they
 * are. The hand-written getters and setters take the place of Lombok's, while @Data still supplies
 * equals, hashCode and toString over all three fields.
 */
package cyviren.workflow.sdk.api.vos;

import lombok.Data;

@Data
public class RuntimeGraphVO {

    /**
     * 模板id
     */
    String template_id;
    /**
     * 事项待办id
     */
    String process_pending_id;
    /**
     * 所属流程Id
     */
    String node_runtime_id;

    public String getTemplate_id(){
        return template_id;
    }

    public String getProcess_pending_id(){
        return process_pending_id;
    }

    public String getNode_runtime_id() {
        return node_runtime_id;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public void setProcess_pending_id(String process_pending_id) {
        this.process_pending_id = process_pending_id;
    }

    public void setNode_runtime_id(String node_runtime_id) {
        this.node_runtime_id = node_runtime_id;
    }
}
