/*
 * Maps an operator string to the IExpression that compares two already resolved side values;
 * SimpleFormExpression.getResult calls it. The side values and the operator are trimmed before
 * they go to the chosen class.
 */
package cn.com.garvanix.workflow.graph.transition.expression2.internal;

import cn.com.garvanix.workflow.exception.CalculateExpressionException;

import org.apache.log4j.Logger;

/**
 * 
 * <p>
 * Title: FactoryExpression
 * </p>
 * <p>
 * Description:表达式工厂类
 * </p>
 * 
 */
public final class FactoryExpression {
    private static final Logger logger = Logger.getLogger(FactoryExpression.class.getName());

	private FactoryExpression() {
	}

	/**
	 * 
	 * 返回与操作符对应的表达式
	 * 
	 * @param left
	 *            表达式左侧值（经过计算后的）
	 * @param right
	 *            表达式右侧值（经过计算后的）
	 * @param operator
	 *            操作符
	 * @return IExpression 表达式接口，具体由操作符决定
	 * @exception CalculateExpressionException
	 *                表达式计算异常
	 */
	public static IExpression getExpression(String left, String right,
			String operator) throws CalculateExpressionException {
		// Any null argument, for example a form field that has no value, ends in
		// CalculateExpressionException instead of a result.
		if (left != null && right != null && operator != null) {
			left = left.trim();
			right = right.trim();
			operator = operator.trim();
			// Both "=" and "==" mean string equality.
			if (IOperator.OPERATION_EQUAL_SIGN.equals(operator)
					|| IOperator.OPERATION_EQUAL_SIGN_DOUBLE.equals(operator)) {// 等于
				return new EqualExpression(left, right);
			} else if (IOperator.OPERATION_NOT_EQUAL_SIGN.equals(operator)) {// 不等于
				return new NotEqualExpression(left, right);
			} else if (IOperator.OPERATION_LESS_THAN_SIGN.equals(operator)) {// 小于
				return new LessExpression(left, right);
			} else if (IOperator.OPERATION_LESS_THAN_EQUAL_SIGN
					.equals(operator)) {// 小于等于
				return new LessAndEqualExpression(left, right);
			} else if (IOperator.OPERATION_GREATER_THAN_SIGN.equals(operator)) {// 大于
				return new GreateExpression(left, right);
			} else if (IOperator.OPERATION_GREATER_THAN_EQUAL_SIGN
					.equals(operator)) {// 大于等于
				return new GreateAndEqualExpression(left, right);
			}else{	/*当无任何操作符号时*/
				// An operator that matches none of the constants, such as "&&", yields
				// NoneExpression, which always evaluates to false.
				return new NoneExpression(left,right);
			}
		}
		logger.error(" [ evaluate() ] 传入的参数为null！[left=" + left + "] [right="
				+ right + "]   ");
		throw new CalculateExpressionException(
				" [ evaluate() ] 传入的参数为null！");
	}

}
