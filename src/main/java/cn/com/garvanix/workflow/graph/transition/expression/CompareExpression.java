/*
 * Shared base for the four ordering operators. It evaluates both children, converts their results
 * to float with transferStringToFloat, and hands the test to the subclass's comparator(float,
 * float). comparator() supplies only the symbol used in the debug log.
 */
package cn.com.garvanix.workflow.graph.transition.expression;

import cn.com.garvanix.workflow.exception.VwfException;

/**
 * 运算符：>、>=、<、<= 比较值法则 所有运算符的比较是将左值和右值化为float值再进行比较 
 */
public abstract class CompareExpression extends NoTermialExpression {
	public CompareExpression(IExpression leftExpression,
			IExpression rightExpression) {
		super(leftExpression, rightExpression);
	}

	public CompareExpression() {
		super();
	}

	public String evaluate(Context context) {
		String result = IExpression.FALSE;
		String left = this.getLeftExpression().evaluate(context);
		String right = this.getRightExpression().evaluate(context);

		// Nulls and the results of nested logical nodes (SUCESS or FALSE) are never compared, so (
		// a = b ) > '1' is always FALSE. Results "10" and "9" compare as 10.0 > 9.0 and give
		// SUCESS.
		if (left != null && right != null && !IExpression.FALSE.equals(left)
				&& !IExpression.FALSE.equals(right)
				&& !IExpression.SUCESS.equals(left)
				&& !IExpression.SUCESS.equals(right)) {


			try {
				result = (comparator(
												transferStringToFloat(left), 
												transferStringToFloat(right)))
									? IExpression.SUCESS
									: IExpression.FALSE;
								
			} catch (VwfException e) {
				
				// A conversion failure reported as VwfException is logged and treated as FALSE
				// rather than propagated.
				logger.error(" [ evaluate() ] \n"+e.toString());
				
				result = IExpression.FALSE;
				
			}
			
		} else {
			result = IExpression.FALSE;
		}

		logger.debug(" [ evaluate() ] 计算表达式的值：[" + left + "] "
				+ comparator() + " [" + right + "],结果为 [" + result + "]");
		return result;

	}

	/**
	 * 表达式的比较规则实现方法
	 * @param left  左值
	 * @param right 右值
	 * @return boolean 成立true;不成立false;
	 */
	public abstract boolean comparator(float left, float right);
	
	/**
	 * 比较符号
	 * @return String 比较符号
	 */
	public abstract String comparator();
}
