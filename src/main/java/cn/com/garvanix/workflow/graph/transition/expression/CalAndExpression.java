/*
 * Logical AND node that evaluates both child expressions every time, with no short-circuit. It
 * yields SUCESS only when each side returns exactly the SUCESS string; anything else gives FALSE.
 */
package cn.com.garvanix.workflow.graph.transition.expression;

/**
 * 运算符：AND
 * 
 */
public class CalAndExpression extends NoTermialExpression {
	public CalAndExpression(IExpression leftExpression,
			IExpression rightExpression) {
		super(leftExpression, rightExpression);
	}

	public CalAndExpression() {
		super();
	}

	public String evaluate(Context context) {
		String result = IExpression.FALSE;
		String left = this.getLeftExpression().evaluate(context);
		String right = this.getRightExpression().evaluate(context);

		// A null from either side goes to FALSE before any comparison, so SUCESS AND null is
		// FALSE.
		if (left != null && right != null) {
			result = (left.equals(IExpression.SUCESS)
					&& right.equals(IExpression.SUCESS)) ? IExpression.SUCESS
					: IExpression.FALSE;
		} else {
			result = IExpression.FALSE;
		}
		logger.debug(" [ evaluate() ] 计算表达式的值：[" + left + "] AND ["
				+ right + "],结果为 [" + result + "]");
		return result;
	}
}
