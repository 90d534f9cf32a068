package cyviren.workflow.sdk.engine.tos;

import java.util.List;

import lombok.Data;
import cyviren.workflow.sdk.persistence.pos.GraphStepPO;

/**
 * Pairs a next graph step with the auditors assigned to it.
 */
@Data
public class NextStepTO {
    GraphStepPO graphStep;
    List<AuditorTO> auditors;
}
