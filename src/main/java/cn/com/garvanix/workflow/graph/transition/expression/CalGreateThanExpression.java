/*
 * Greater-or-equal test plugged into CompareExpression's float evaluation.
 */
package cn.com.garvanix.workflow.graph.transition.expression;

public class CalGreateThanExpression extends CompareExpression {
	public CalGreateThanExpression(IExpression leftExpression,
			IExpression rightExpression) {
		super(leftExpression, rightExpression);
	}

	public CalGreateThanExpression() {
		super();
	}

	/**
	 * Inclusive: 5 against 5 returns true, while a NaN operand still returns false.
	 */
	public boolean comparator(float left, float right) {
		if (left >= right) {
			return true;
		}

		return false;
	}

	public String comparator() {
		return ">=";
	}
}
