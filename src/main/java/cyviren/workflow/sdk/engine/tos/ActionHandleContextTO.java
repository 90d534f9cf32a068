/*
 * Carries everything one action run uses: the incoming request, the graph definition, the current
 * and neighbouring steps, next-step candidates, the loaded process runtime, decision flags and the
 * persistence helper. Actions read and write it in place; for example, RejectAction copies
 * nextSteps into nextStepsToFire.
 */
package cyviren.workflow.sdk.engine.tos;

import java.util.List;

import lombok.Data;
import cyviren.workflow.sdk.api.vos.ActionHandleContextVO;
import cyviren.workflow.sdk.engine.persistence.PersistenceHelper;
import cyviren.workflow.sdk.persistence.pos.GraphPO;
import cyviren.workflow.sdk.persistence.pos.GraphRelationPO;
import cyviren.workflow.sdk.persistence.pos.GraphStepPO;

@Data
public class ActionHandleContextTO {
    ActionHandleContextVO actionHandleContextVO;
    GraphPO graph;
    List<GraphStepPO> graphSteps;
    List<GraphRelationPO> graphRelations;
    GraphStepPO currentStep;
    List<GraphStepPO> nextStepPredecessors;
    List<GraphStepPO> nextStepSuccessors;
    List<AuditorTO> ccs;
    List<NextStepTO> nextSteps;
    List<NextStepTO> nextStepsToFire;
    ProcessRuntimeTO processRuntime;
    boolean endCurrentProcess;
    boolean endCurrentStep;
    boolean fireNextStep;
    PersistenceHelper persistenceHelper;
}
