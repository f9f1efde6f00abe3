/*
 * Substring node: yields SUCESS when the left result contains the right result as a contiguous,
 * case-sensitive run of characters, otherwise FALSE.
 */
package cn.com.garvanix.workflow.graph.transition.expression;

/**
 * 运算符：INCLUDE，包含
 * 左<code>INCLUDE</code>右，如左'asdf'包含右'sd,则判定为成功，
 * 否则为假。
 * 
 */
public class CalIncludeExpression extends NoTermialExpression {
	public CalIncludeExpression(IExpression leftExpression, IExpression rightExpression) {
		super(leftExpression, rightExpression);
	}

	public CalIncludeExpression() {
		super();
	}

	public String evaluate(Context context) {
		String result = IExpression.FALSE;
		
		String left = this.getLeftExpression().evaluate(context);
		String right = this.getRightExpression().evaluate(context);


		// indexOf returns the first match position, or -1 when there is no match. For example,
		// "asdf" with "sd" gives 1, so the result is SUCESS. A null side gives FALSE.
		if (left != null && right != null) {
			result = (left.indexOf(right) >= 0) ? IExpression.SUCESS : IExpression.FALSE;
			
		} else {
			result = IExpression.FALSE;
		}

		logger.debug(" [ evaluate() ] 计算表达式的值：[" + left + "] INCLUDE ["
				+ right+ "],结果为 [" + result + "]");
		
		return result;
	}
}
