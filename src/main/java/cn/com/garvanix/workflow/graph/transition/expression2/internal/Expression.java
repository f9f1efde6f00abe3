package cn.com.garvanix.workflow.graph.transition.expression2.internal;

import cn.com.garvanix.workflow.exception.CalculateExpressionException;

import org.apache.log4j.Logger;

/**
 * <p>
 * Title: Expression
 * </p>
 * <p>
 * Description: 表达式抽象类
 * </p>
 * 
 */
public abstract class Expression implements IExpression {
    static Logger logger = Logger.getLogger(Expression.class.getName());
	/* 左侧表达式值 */
	protected String left = null;
	/* 右侧表达式值 */
	protected String right = null;

	/**
	 * 默认构造方法
	 * 
	 * @param left
	 *            <br>
	 *            左侧的表达式（计算后的）
	 * @param right
	 *            <br>
	 *            右侧的表达式（计算后的）
	 */
	public Expression(String left, String right) {
		this.left = left;
		this.right = right;
	}

	/**
	 * 校验左右两侧的值，任一为null时抛出异常，否则返回false
	 * 
	 * @throws CalculateExpressionException
	 *             left或right为null时
	 */
	public boolean evaluate(String left,String right) throws CalculateExpressionException{
		// Returns false whenever both sides are present. Subclasses call this only for the null
		// check and discard the result.
		if (left != null && right != null) {
			return false;
		}
		logger.error(" [ evaluate() ] 传入的参数为null！[left=" + left + "] [right="
				+ right + "]   ");
		throw new CalculateExpressionException(
				" [ evaluate() ] 传入的参数为null！");	
	}
	
	/**
	 * 将传入的String类型的值转换为float类型的数值，如果输入的是null或空串，则为-1.0<br>
	 * 
	 * @param input
	 *            String类型的值
	 * @return float<br>
	 *         转换后的float值
	 */
	protected float convertStringToFloat(String input) {
		// A blank input gives -1.0. Non-numeric text makes parseFloat throw NumberFormatException,
		// so subclasses call this only after a number-pattern check.
		if (input != null && input.trim().length() > 0) {
			return Float.parseFloat(input);
		}
		return -1.0f;
	}

}
