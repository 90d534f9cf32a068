/*
 * Relation calculator for clauses with scope "flow". On every call it URL-decodes the action's
 * action_ui_data, parses it as a JSON object and converts that to a map. Empty action data gives
 * null, so each in-scope clause that names a field fails.
 */
package cyviren.workflow.sdk.engine.impls;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;
import org.springframework.stereotype.Component;

import cyviren.workflow.sdk.common.utils.StringUtil;
import cyviren.workflow.sdk.engine.tos.ActionHandleContextTO;

@Component
public class FlowDataRelationExpressionCaculatorImpl extends AbstractRelationExpressionCaculator<ActionHandleContextTO> {

	@Override
	protected Map<String, Object> getSourceData(ActionHandleContextTO context) {
		String action_ui_data = context.getActionHandleContextVO().getAction_ui_data();
		if(!StringUtil.isEmpty(action_ui_data)) {
			JSONObject jsonObject = new JSONObject(URLDecoder.decode(action_ui_data));
			return jsonObject.toMap();
		}
		return null;
	}

	@Override
	protected String getScope(ActionHandleContextTO context) {
		return "flow";
	}
}
