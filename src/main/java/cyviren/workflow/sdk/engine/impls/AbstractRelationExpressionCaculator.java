/*
 * Decides whether a workflow relation (an edge between steps) may be followed by evaluating a
 * condition stored in the relation's JSON. Subclasses supply a data map and a scope name. Each
 * clause in the relation whose scope matches is evaluated on its own against that data and spliced
 * in as a literal true or false. A clause with another scope is spliced in as true. The clause
 * results are joined with their stored brackets and logic operators into one boolean expression
 * that QLExpress evaluates. A relation with no expression passes, and an evaluation failure blocks
 * it.
 */
package cyviren.workflow.sdk.engine.impls;

import com.ql.util.express.DefaultContext;
import com.ql.util.express.ExpressRunner;
import com.ql.util.express.IExpressContext;
import com.ql.util.express.config.QLExpressRunStrategy;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONObject;

import cyviren.workflow.sdk.common.utils.StringUtil;
import cyviren.workflow.sdk.engine.interfaces.IRelationExpressionCaculator;
import cyviren.workflow.sdk.persistence.pos.GraphRelationPO;

/**
 * T is the caller's context type; the two hooks below read data and scope from it.
 */
public abstract class AbstractRelationExpressionCaculator<T> implements IRelationExpressionCaculator<T> {
	
	static {
		//流向表达式只做比较与逻辑运算，禁止调用系统、反射、文件等高风险方法
		QLExpressRunStrategy.setForbidInvokeSecurityRiskMethods(true);
	}
	
	/**
	 * Called again for each in-scope clause, so any parsing an implementation does is repeated per
	 * clause; returning null makes every in-scope clause that names a field evaluate to false.
	 */
	protected abstract Map<String, Object> getSourceData(T context);
	
	/**
	 * Compared with each clause's "scope" using equals on this value, so it must not be null.
	 */
	protected abstract String getScope(T context);
	
	@Override
	public boolean calculate(T context, GraphRelationPO graphRelationPO) {
		// An empty relation_json means the edge has no condition and is always followed.
		if(StringUtil.isEmpty(graphRelationPO.getRelation_json())) {
			return true;
		}
		JSONObject relationJson = new JSONObject(graphRelationPO.getRelation_json()).optJSONObject("Json");
		if(relationJson==null) {
			return true;
		}
		//流向表达式
		String expressionStr = relationJson.optString("expression");
		if(StringUtil.isEmpty(expressionStr)) {
			return true;
		}
		// The expression is URL-decoded and parsed as an object keyed "0", "1", "2" and so on;
		// parse errors here and missing keys below are thrown out of calculate, not turned into
		// false.
		JSONObject expressions = new JSONObject(URLDecoder.decode(expressionStr));
		int expressionIndex = 0;
		//获取第一个表达式
		JSONObject expression = expressions.getJSONObject(String.valueOf(expressionIndex));
		StringBuilder expressionBuilder = new StringBuilder();
		
		//目标作用域
		String targetScope = getScope(context);
		
		// Walks consecutive keys and stops at the first gap, so with keys "0", "1" and "3" the
		// clause "3" is never read.
		while(expression!=null) {
			//当前表达式开始符号
			expressionBuilder.append(expression.getString("leftBrackets"));
		
			//作用域
			String scope = expression.getString("scope");
			// Example: the "flow" calculator meets a clause with scope "model" and writes true, so
			// that clause cannot block the edge.
			if(!targetScope.equals(scope)) {
				//作用域如果不匹配，取boolean值为true，以跳过这一步
				expressionBuilder.append(true);
			}else {
				//取表达式字段名称
				String fieldName = expression.getString("fieldName");
				//取表达式运算符
				String calculateChar = expression.getString("calculateChar");
				//取表达式比对数据
				String compareValue = expression.getString("compareValue");
				//执行当前表达式并获取布尔值结果
				expressionBuilder.append(executeExpression(getSourceData(context), fieldName, calculateChar, compareValue));
			}
			//当前表达式结束符号
			expressionBuilder.append(expression.getString("rightBrackets"));
			
			//获取下一个表达式的逻辑运算符
			String logic = expression.getString("logic");
			// Every clause must carry the leftBrackets, rightBrackets and logic keys, even if
			// empty. Example: {"(", true, "", "&&"} then {"", false, ")", ""} builds
			// "(true&&false)", which evaluates to false.
			if(!StringUtil.isEmpty(logic)) {
				expressionBuilder.append(logic);
			}
			
			expressionIndex++;
			//获取下一个表达式
			if(expressions.has(String.valueOf(expressionIndex))) {
				expression = expressions.getJSONObject(String.valueOf(expressionIndex));
			}else {
				//expression对象值为null，则表示“所有表达式”运算完毕，退出外部While循环
				expression = null;
			}
		}
		
		String finalExpression = expressionBuilder.toString();
		
		if(!StringUtil.isEmpty(finalExpression)) {
			try {
				// The text holds only literals, brackets and operators, so no context is passed; a
				// non-boolean or null result fails the cast and falls into the catch.
				return (boolean)new ExpressRunner().execute(finalExpression, null, null, false, false);
			}catch(Exception e) {
				e.printStackTrace();
				return false;
			}
		}
			
		return true;
	}
	
	/**
	 * 执行单独一个表达式
	 */
	private boolean executeExpression(Map<String, Object> context, String fieldName, String calculateChar, String compareValue) {
		// A clause without a field name does not constrain the edge.
		if(StringUtil.isEmpty(fieldName)) {
			return true;
		}
		if(context==null) {
			return false;
		}
		ExpressRunner runner = new ExpressRunner();
		IExpressContext<String, Object> expressContext = new DefaultContext<String, Object>();
		// A missing field compares as "". The compare value is bound as a variable, not spliced
		// into the text. Example: "amount" and ">" give "amount>__COMPARE_VALUE__". Two values
		// that both read as numbers, such as 50 and "100", compare as numbers.
		Object fieldValue = context.getOrDefault(fieldName, "");
		BigDecimal fieldNumber = toNumber(fieldValue), compareNumber = toNumber(compareValue);
		boolean numeric = fieldNumber!=null && compareNumber!=null;
		expressContext.put(fieldName, numeric ? fieldNumber : fieldValue);
		expressContext.put("__COMPARE_VALUE__", numeric ? compareNumber : compareValue);
		try {
			// The field name is spliced in as a variable name and calculateChar as the operator,
			// so they must form valid QLExpress syntax such as "amount" and ">=". If either side
			// is not numeric, as with "abc" against "100", both keep their raw values.
			return (boolean)runner.execute(fieldName + calculateChar + "__COMPARE_VALUE__", expressContext, null, false, false);
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Returns null when the text is not a number; a null value becomes "null" and fails. Example:
	 * " 12.5 " trims to 12.5 and the Integer 50 becomes 50.
	 */
	private static BigDecimal toNumber(Object value) {
		try {
			return new BigDecimal(String.valueOf(value).trim());
		}catch(NumberFormatException e) {
			return null;
		}
	}
}
