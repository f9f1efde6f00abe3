/*
 * Equality node: evaluates both children and yields SUCESS when their result strings are equal,
 * otherwise FALSE.
 */
package cn.com.garvanix.workflow.graph.transition.expression;

/**
 * 运算符： =
 * 
 */
public class CalEqualExpression extends NoTermialExpression {
	public CalEqualExpression(IExpression leftExpression, IExpression rightExpression) {
		super(leftExpression, rightExpression);
	}

	public CalEqualExpression() {
		super();
	}

	public String evaluate(Context context) {
		String result = IExpression.FALSE;
		
		String left = this.getLeftExpression().evaluate(context);
		String right = this.getRightExpression().evaluate(context);


		// String.equals is exact and case-sensitive, so "abc" against "ABC" gives FALSE. A null on
		// either side, or on both, also gives FALSE.
		if (left != null && right != null) {
			result = (left.equals(right)) ? IExpression.SUCESS : IExpression.FALSE;
			
		} else {
			result = IExpression.FALSE;
		}

		logger.debug(" [ evaluate() ] 计算表达式的值：[" + left + "]=[" + right
				+ "],结果为 [" + result + "]");
		
		return result;
	}
}
