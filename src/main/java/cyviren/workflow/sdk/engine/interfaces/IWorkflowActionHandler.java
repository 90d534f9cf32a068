/*
 * Entry point for handling an action context; it may throw any checked exception.
 */
package cyviren.workflow.sdk.engine.interfaces;

import cyviren.workflow.sdk.engine.tos.ActionHandleContextTO;

public interface IWorkflowActionHandler {
    void handAction(ActionHandleContextTO actionHandleContextTO) throws Exception;
}
