/*
 * Holds a user id and name; Lombok @Data generates the accessors.
 */
package cyviren.workflow.sdk.engine.tos;

import lombok.Data;

@Data
public class AuditorTO {
    String user_id;
    String user_name;
}
