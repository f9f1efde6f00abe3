/*
 * Tests the two resolved sides for exact, case-sensitive string equality after a null check.
 */
package cn.com.garvanix.workflow.graph.transition.expression2.internal;

import cn.com.garvanix.workflow.exception.CalculateExpressionException;

/**
 * <p>
 * Title: EqualExpression
 * </p>
 * <p>
 * Description: 等于
 * </p>
 * 
 */
public class EqualExpression extends Expression {

	public EqualExpression(String left, String right) {
		super(left, right);
	}

	@Override
	public boolean evaluate() throws CalculateExpressionException {
		// Called only for its null check, which throws on null; text is compared, so "1" and "1.0"
		// differ.
		super.evaluate(left, right);
		/*字符串比较*/
		return left.equals(right);
	}

}
