/*
 * Less-or-equal test plugged into CompareExpression's float evaluation.
 */
package cn.com.garvanix.workflow.graph.transition.expression;

public class CalLessThanExpression extends CompareExpression {
	public CalLessThanExpression(IExpression leftExpression,
			IExpression rightExpression) {
		super(leftExpression, rightExpression);
	}

	public CalLessThanExpression() {
		super();
	}

	/**
	 * Inclusive: 3 against 3 is true, and a NaN on either side yields false.
	 */
	public boolean comparator(float left, float right) {
		if (left <= right) {
			return true;
		}

		return false;
	}

	public String comparator() {
		return "<=";
	}
}
