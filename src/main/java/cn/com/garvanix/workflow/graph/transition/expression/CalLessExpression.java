/*
 * Strict less-than test plugged into CompareExpression's float evaluation.
 */
package cn.com.garvanix.workflow.graph.transition.expression;

public class CalLessExpression extends CompareExpression {


	public CalLessExpression(IExpression leftExpression,
			IExpression rightExpression) {
		super(leftExpression, rightExpression);
	}

	public CalLessExpression() {
		super();
	}

	/**
	 * 3 against 3 is false here; only CalLessThanExpression accepts equal values.
	 */
	public boolean comparator(float left, float right) {
		if (left < right) {
			return true;
		}

		return false;
	}

	public String comparator() {
		return "<";
	}
}
