/*
 * Registers AbstractAction's default behaviour unchanged under bean name ACTION_1.
 */
package cyviren.workflow.sdk.engine.impls.actions;

import org.springframework.stereotype.Component;

@Component("ACTION_1")
public class ApproveAction extends AbstractAction{

}
