/*
 * Carries a template id with its graph content and JSON string.
 */
package cyviren.workflow.sdk.api.vos;

import lombok.Data;

@Data
public class GraphVO {
  String template_id;
  String graph_content;
  String json_str;
}
