package cn.com.garvanix.workflow.wapi.impl.performer.expression;

import cn.com.garvanix.workflow.exception.ValidExpressionException;

/**
 * IValidExpression
 * 
 */
public interface IValidExpression {
	
	/**
	 * 验证表达式是否有效
	 * 
	 * @return 
	 * @throws ValidExpressionException
	 */
	public boolean isValid ( String expStr ) throws ValidExpressionException ;
}
