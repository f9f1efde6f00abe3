/*
 * Maps an operator token to a new binary node that wraps the given left and right subtrees.
 * getExpression trims and upper-cases the token. getCurExpression then matches it against each
 * known operator by exact string comparison. A blank or unrecognized operator produces a
 * NoExpression, which evaluates to FALSE and drops both subtrees.
 */
package cn.com.garvanix.workflow.graph.transition.expression;

/**
 * 运算符工厂<code>CalOperatorFactory</code>根据运算符创建表达式对象
 * <P>
 * 每个表达式对象都持有自己的左值和右值，因此每次都新建对象。
 * </P>
 * 
 */
public abstract class CalOperatorFactory {

	/**
	 * 获取运算符的对象
	 * 
	 * @param operator
	 *            运算符
	 * @param left
	 *            左值
	 * @param right
	 *            右值
	 * @return 对应运算符的对象
	 */
	public static IExpression getExpression(String operator, IExpression left,
			IExpression right) {

		// Null, empty or all-blank operators stop here, so trim below never sees null.
		if (operator == null || operator.trim().length() <= 0) {
			return new NoExpression();
		}

		// Upper-casing lets "and", "Or" or "Include" reach the word checks below; symbolic
		// operators are left unchanged.
		operator = operator.trim().toUpperCase();

		return getCurExpression(operator, left, right);

	}

	/**
	 * 创建运算符的对象
	 * 
	 * @param operator
	 *            运算符
	 * @param left
	 *            左值
	 * @param right
	 *            右值
	 * @return 对应运算符的对象
	 */
	private static IExpression getCurExpression(String operator,
			IExpression left, IExpression right) {

		if (operator.equals(ExpressionRules.PATTERN_VALID_BASEIC_RULE_EQUAL)) {
			return new CalEqualExpression(left, right);
		} else if (operator.equals(ExpressionRules.PATTERN_VALID_BASEIC_RULE_NOT_EQUAL)) {
			return new CalNotEqualExpression(left, right);
		} else if (operator.equals(ExpressionRules.PATTERN_VALID_BASEIC_RULE_GREATE)) {
			return new CalGreateExpression(left, right);
		} else if (operator.equals(ExpressionRules.PATTERN_VALID_BASEIC_RULE_GREATE_EQUAL)) {
			return new CalGreateThanExpression(left, right);
		} else if (operator.equals(ExpressionRules.PATTERN_VALID_BASEIC_RULE_LESS)) {
			return new CalLessExpression(left, right);
		} else if (operator.equals(ExpressionRules.PATTERN_VALID_BASEIC_RULE_LESS_EQUAL)) {
			return new CalLessThanExpression(left, right);
		} else if (operator.equals("INCLUDE")) {
			return new CalIncludeExpression(left, right);
		} else if (operator.equals("AND")) {
			return new CalAndExpression(left, right);
		} else if (operator.equals("OR")) {
			return new CalOrdExpression(left, right);
		}

		return new NoExpression();
	}
}
