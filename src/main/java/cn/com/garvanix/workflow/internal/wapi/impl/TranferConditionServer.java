/*
 * Evaluates a transition condition held in a Conditions bean. The left operand is a process
 * variable read by process id and variable name. The right operand is either the stored constant
 * (value type "1") or another process variable (value type "2"). caluateExpression hands both
 * operands and the operator to Contains.parseExpression. Each getter returns null when the bean or
 * a field it needs is missing, and that null is passed on to the parser unchanged.
 */
package cn.com.garvanix.workflow.internal.wapi.impl;

import cn.com.garvanix.workflow.commons.Contains;
import cn.com.garvanix.workflow.db.model.Conditions;
import cn.com.garvanix.workflow.exception.ParserException;
import cn.com.garvanix.workflow.internal.wapi.AbstractOperationServer;
import cn.com.garvanix.workflow.internal.wapi.ITranferConditionServer;
import cn.com.garvanix.workflow.internal.wapi.OperationServerException;
import cn.com.garvanix.workflow.wapi.ProcessInstanceManager;

import org.apache.log4j.Logger;

/**
 * 转移线上条件类操作服务器
 * @opt operations
 *
 */
public class TranferConditionServer extends AbstractOperationServer implements ITranferConditionServer{
	private static Logger logger = Logger.getLogger(TranferConditionServer.class.getName());
	private Conditions condition=null;
    public TranferConditionServer(Object bean){
    	
    	this.bean=bean;
    	if(bean instanceof Conditions){
    		condition=(Conditions)bean;
    	}
    }

	@Override
	public boolean caluateExpression() throws ParserException {
		return Contains.parseExpression(getLeftExpressionValue(), getRightExpressionValue(), this
				.getOpertor());
	}

	@Override
	public String getLeftExpressionValue() {
		// The lookup needs both the process id and the variable name; if either is missing the
		// result is null rather than an exception.
		if (condition == null || condition.getVarname() == null || condition.getProcessid() == null)
			return null;
		String value = ProcessInstanceManager.getInstance().getVariableValue(condition.getProcessid(),condition.getVarname());
		logger.debug(new StringBuilder("[ getLeftExpressionValue() ]左侧表达式的值为：[").append(condition.getVarname())
				.append("=").append(value).append("]").toString());
		return value;
	}

	@Override
	public String getOpertor() {
		if (condition == null || condition.getOperator() == null)
			return null;
		logger.debug(new StringBuilder("[ getLeftExpressionValue() ] 操作符为：[").append(condition.getOperator()).append("]")
				.toString());
		return condition.getOperator();
	}

	@Override
	public String getRightExpressionValue() {
		// A missing bean or value type gives null before any branch runs.
		if (condition == null || condition.getValuetype() == null)
			return null;
		String value = null;
		// 值类型 1：常量，2：变量
		if (condition.getValuetype().equals("1")) {
			value = condition.getConditionvalue();
			logger.debug(new StringBuilder("[ getLeftExpressionValue() ]右侧表达式的值是常量，为：[")
					.append(value).append("]").toString());
		} else if (condition.getValuetype().equals("2")) {
			// With type "2" but no right variable name, the value stays null, yet the debug line
			// below is still written.
			if (condition.getRvarname() != null) {
				value = ProcessInstanceManager.getInstance().getVariableValue(
						condition.getProcessid(),  condition.getRvarname());
			}

			logger.debug(new StringBuilder("[ getLeftExpressionValue() ]右侧表达式的值为变量：[")
					.append(condition.getRvarname()).append("=").append(value).append("]").toString());
		}
		return value;
		
	}
	
	public void completed() throws OperationServerException {
		
		
	}
	

}
