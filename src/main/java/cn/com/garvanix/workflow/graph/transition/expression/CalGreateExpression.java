/*
 * Strict greater-than test plugged into CompareExpression's float evaluation.
 */
package cn.com.garvanix.workflow.graph.transition.expression;

/**
 * 运算符： >
 * 
 */
public class CalGreateExpression extends CompareExpression {


	public CalGreateExpression(IExpression leftExpression,
			IExpression rightExpression) {
		super(leftExpression, rightExpression);
	}

	public CalGreateExpression() {
		super();
	}

	/**
	 * Strict: 5 against 5 is false here, and a NaN on either side is false too.
	 */
	public boolean comparator(float left, float right) {
		if (left > right) {
			return true;
		}
		return false;
	}

	public String comparator() {
		return ">";
	}
}
