/*
 * Stands for an unrecognised operator and evaluates to false whatever the sides hold.
 */
package cn.com.garvanix.workflow.graph.transition.expression2.internal;

import cn.com.garvanix.workflow.exception.CalculateExpressionException;

/**
 * <p>
 * Title: NoneExpression
 * </p>
 * <p>
 * Description: 没有操作符的表达式
 * </p>
 * 
 */
public class NoneExpression extends Expression {

	public NoneExpression(String left, String right) {
		super(left, right);
	}

	@Override
	public boolean evaluate() throws CalculateExpressionException {
		// Unlike the other subclasses, it skips the null check.
		return false;
	}

}
