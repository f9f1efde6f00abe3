/*
 * Logical OR node that evaluates both children every time. It yields SUCESS when either side
 * returns exactly SUCESS, otherwise FALSE.
 */
package cn.com.garvanix.workflow.graph.transition.expression;

/**
 * 运算符：OR
 * 
 */
public class CalOrdExpression extends NoTermialExpression {
	public CalOrdExpression(IExpression leftExpression,
			IExpression rightExpression) {
		super(leftExpression, rightExpression);
	}

	public CalOrdExpression() {
		super();
	}

	public String evaluate(Context context) {
		String result = IExpression.FALSE;
		String left = this.getLeftExpression().evaluate(context);
		String right = this.getRightExpression().evaluate(context);

		// A null on either side gives FALSE even when the other side is SUCESS, so SUCESS OR null
		// is FALSE.
		if (left != null && right != null) {
			result = (left.equals(IExpression.SUCESS)
					|| right.equals(IExpression.SUCESS)) ? IExpression.SUCESS
					: IExpression.FALSE;
		} else {
			result = IExpression.FALSE;
		}
		logger.debug(" [ evaluate() ] 计算表达式的值：[" + left + "] OR ["
				+ right + "],结果为 [" + result + "]");
		return result;
	}
}
