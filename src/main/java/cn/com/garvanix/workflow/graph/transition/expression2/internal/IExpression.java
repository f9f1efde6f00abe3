package cn.com.garvanix.workflow.graph.transition.expression2.internal;

import cn.com.garvanix.workflow.exception.CalculateExpressionException;

/**
 * <p>
 * Title: IExpression
 * </p>
 * <p>
 * Description: 表达式计算接口
 * </p>
 * 
 */
public interface IExpression {
    /**
     * matches requires the whole string to be a number: digits with an optional leading minus sign
     * and an optional decimal part, e.g. "-12.5". An empty string does not count as numeric.
     */
    public static final String PATTERN_NUMBER_CHECK = "[-]?[\\d]+([.][\\d]+)?";

	
	/**
	 * @param:    无
	 * @return:   boolean  表达式计算结果
	 * @throws:   CalculateExpressionException 计算异常
	 */
	public boolean evaluate() throws CalculateExpressionException;

}
