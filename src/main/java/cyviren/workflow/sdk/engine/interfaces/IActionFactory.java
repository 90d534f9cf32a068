/*
 * Looks up the IAction implementation for a given action id string.
 */
package cyviren.workflow.sdk.engine.interfaces;

public interface IActionFactory {
    IAction getAction(String actionId);
}
