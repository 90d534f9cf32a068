package cyviren.workflow.sdk.engine.impls.actions;

import org.springframework.stereotype.Component;

/*************
 * 重新开始
 *************/
@Component("ACTION_2")
public class RecreateAction extends AbstractAction{

}
