/*
 * Registers under bean name ACTION_27 and reuses every decision of CommunicateAction unchanged.
 */
package cyviren.workflow.sdk.engine.impls.actions;

import org.springframework.stereotype.Component;

@Component("ACTION_27")
public class AddSignatureAction extends CommunicateAction{

}
