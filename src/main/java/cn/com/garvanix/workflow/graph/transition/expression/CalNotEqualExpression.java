/*
 * Inequality node: evaluates both children and yields SUCESS when their result strings differ.
 */
package cn.com.garvanix.workflow.graph.transition.expression;

public class CalNotEqualExpression extends NoTermialExpression {
	public CalNotEqualExpression(IExpression leftExpression, IExpression rightExpression) {
		super(leftExpression, rightExpression);
	}

	public CalNotEqualExpression() {
		super();
	}

	public String evaluate(Context context) {
		String result = IExpression.FALSE;
		
		String left = this.getLeftExpression().evaluate(context);
		String right = this.getRightExpression().evaluate(context);



		// The null check runs first, so a missing side yields FALSE rather than counting as
		// different. "a" against "A" differs and gives SUCESS.
		if (left != null && right != null) {
			result = (!left.equals(right)) ? IExpression.SUCESS : IExpression.FALSE;
			
		} else {
			result = IExpression.FALSE;
		}

		logger.debug(" [ evaluate() ] 计算表达式的值：[" + left + "]!=[" + right
				+ "],结果为 [" + result + "]");
		
		return result;
	}
}
