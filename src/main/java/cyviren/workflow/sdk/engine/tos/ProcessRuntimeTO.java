package cyviren.workflow.sdk.engine.tos;

import java.util.List;

import lombok.Data;
import cyviren.workflow.sdk.persistence.pos.ProcessRuntimePO;

/**
 * A process runtime with its current step, all current steps, and next steps.
 */
@Data
public class ProcessRuntimeTO {
    ProcessRuntimePO processRuntimePO;
    StepRuntimeTO currentStepRuntimeTO;
    List<StepRuntimeTO> currentAllStepRuntimeTOs;
    List<StepRuntimeTO> nextStepRuntimeTOs;
}
