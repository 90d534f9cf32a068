package cyviren.workflow.sdk.engine.tos;

import java.util.List;

import lombok.Data;
import cyviren.workflow.sdk.persistence.pos.StepRuntimePO;

/**
 * A step runtime record with the node runtimes under it.
 */
@Data
public class StepRuntimeTO {
    StepRuntimePO stepRuntimePO;
    List<NodeRuntimeTO> nodeRuntimeTOs;
}
