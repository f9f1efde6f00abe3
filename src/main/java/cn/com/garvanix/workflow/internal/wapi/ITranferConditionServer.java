package cn.com.garvanix.workflow.internal.wapi;

import cn.com.garvanix.workflow.exception.ParserException;

/**
 * 转移线条件方法接口规范(条件服务器,需要数据库中变量的值,需要运行时实例的值,还需要常量值)
 * @opt operations
 * Interface definition of 操作服务器 
 */
public interface ITranferConditionServer {
	/**
	 * 获得表达式左项的值
	 * @return the value of left expression
	 */
	public String getLeftExpressionValue();
	/**
	 * 获得表达式右项的值
	 * @return the value of right expression
	 */
	public String getRightExpressionValue();
	/**
	 * 获得表达式运算标记
	 * @return the operator of expression
	 */
	public String getOpertor();
	 /**
	  * 计算表达式
	  * @return a boolean value
	  * @throws ParserException
	  */
	 public boolean caluateExpression() throws ParserException;

}
