/*
 * Collects step runtime, node runtime, pending and idempotent records so they can be saved
 * together. HoldAction appends node runtimes here. Lombok @Data supplies accessors, and the lists
 * stay null unless set.
 */
package cyviren.workflow.sdk.engine.persistence;

import java.util.List;

import lombok.Data;
import cyviren.workflow.sdk.persistence.pos.IdempotentPO;
import cyviren.workflow.sdk.persistence.pos.NodeRuntimePO;
import cyviren.workflow.sdk.persistence.pos.ProcessPendingPO;
import cyviren.workflow.sdk.persistence.pos.StepRuntimePO;

@Data
public class PersistenceHelper {
    List<StepRuntimePO> stepRuntimes;
    List<NodeRuntimePO> nodeRuntimes;
    List<ProcessPendingPO> processPendings;
    List<IdempotentPO> idempotents;
}
