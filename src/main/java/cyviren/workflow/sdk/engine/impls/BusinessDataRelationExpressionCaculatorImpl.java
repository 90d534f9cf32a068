/*
 * Relation calculator for clauses with scope "model". It reads the business_data map of a
 * RuntimeNextStepVO, and clauses of any other scope count as true.
 */
package cyviren.workflow.sdk.engine.impls;

import java.util.Map;

import org.springframework.stereotype.Component;

import cyviren.workflow.sdk.api.vos.RuntimeNextStepVO;

@Component
public class BusinessDataRelationExpressionCaculatorImpl extends AbstractRelationExpressionCaculator<RuntimeNextStepVO> {

	@Override
	protected Map<String, Object> getSourceData(RuntimeNextStepVO context) {
		return context.getBusiness_data();
	}

	@Override
	protected String getScope(RuntimeNextStepVO context) {
		return "model";
	}
}
