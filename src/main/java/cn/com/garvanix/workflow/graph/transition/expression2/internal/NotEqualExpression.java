/*
 * Returns true when the resolved sides differ as case-sensitive strings, after a null check.
 */
package cn.com.garvanix.workflow.graph.transition.expression2.internal;

import cn.com.garvanix.workflow.exception.CalculateExpressionException;

/**
 * <p>
 * Title: NotEqualExpression
 * </p>
 * <p>
 * Description: 不等于
 * </p>
 * 
 */
public class NotEqualExpression extends Expression {

	public NotEqualExpression(String left, String right) {
		super(left, right);
	}

	@Override
	public boolean evaluate() throws CalculateExpressionException {
		super.evaluate(left, right);
		// Compares text, not numbers, so "1" and "1.0" count as not equal.
		return !left.equals(right);
	}

}
