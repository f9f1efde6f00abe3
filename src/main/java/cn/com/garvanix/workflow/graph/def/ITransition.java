package cn.com.garvanix.workflow.graph.def;

import cn.com.garvanix.workflow.exception.ExpressionException;
import cn.com.garvanix.workflow.exception.GraphicException;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;

/**
 * 流向（连接弧）。
 */

public interface ITransition
{

	/**
	 * <p>执行流向转移。</p>
	 * @param executionContext 工作流执行上下文
	 * @return boolean
	 * @throws GraphicException
	 */
	public boolean take(ExecutionContext executionContext)throws GraphicException;
	
	/**
	 * <p>判断是否可以转移。</p>
	 * @return boolean
	 * @throws ExpressionException
	 */
	public boolean canTranfer() throws ExpressionException;

}
