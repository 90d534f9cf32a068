/*
 * Resolves an IAction from the Spring context by bean name "ACTION_" plus the action id; for
 * example, id "1" looks up "ACTION_1". A missing bean or a bean of the wrong type returns null
 * instead of throwing.
 */
package cyviren.workflow.sdk.engine.impls;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

import cyviren.workflow.sdk.engine.interfaces.IAction;
import cyviren.workflow.sdk.engine.interfaces.IActionFactory;

@Component
public class ActionFactory implements IActionFactory{
	@Autowired
	private ApplicationContext applicationContext;
	
	@Override
	public IAction getAction(String actionId) {
		try {
			return applicationContext.getBean("ACTION_" + actionId, IAction.class);
		}catch(Exception e) {
			return null;
		}
	}
}
