/*
 * Registers AbstractAction's default behaviour unchanged under bean name ACTION_5.
 */
package cyviren.workflow.sdk.engine.impls.actions;

import org.springframework.stereotype.Component;

@Component("ACTION_5")
public class CountersignSubmitAction extends AbstractAction{

}
