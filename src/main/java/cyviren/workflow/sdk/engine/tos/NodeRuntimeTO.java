package cyviren.workflow.sdk.engine.tos;

import java.util.List;

import lombok.Data;
import cyviren.workflow.sdk.persistence.pos.NodeRuntimePO;
import cyviren.workflow.sdk.persistence.pos.ProcessPendingPO;

/**
 * A node runtime record bundled with its pending records.
 */
@Data
public class NodeRuntimeTO {
    NodeRuntimePO nodeRuntimePO;
    List<ProcessPendingPO> processPendingPOs;
}
