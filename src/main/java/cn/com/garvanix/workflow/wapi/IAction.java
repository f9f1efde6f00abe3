package cn.com.garvanix.workflow.wapi;

import cn.com.garvanix.workflow.graph.def.ActionException;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;

public interface IAction {
	/**
	 * 离开节点
	 * @param executionContext ExecutionContext
	 * @throws ActionException
	 */
	public void leaveNode (ExecutionContext executionContext)throws ActionException;
	 
	
	/**
	 * 进入节点前
	 * @param executionContext ExecutionContext
	 * @throws ActionException
	 */
	public void beforeEnterNode (ExecutionContext executionContext)throws ActionException;
	
	/**
	 * 进入节点后
	 * @param executionContext ExecutionContext
	 * @throws ActionException
	 */
	public void afterEnterNode (ExecutionContext executionContext)throws ActionException;
	
	/**
	 * 创建过程之前
	 * @param executionContext
	 * @throws ActionException
	 */
	public void beforeCreateProcess(ExecutionContext executionContext) throws ActionException;
	/**
	 * 创建过程之后
	 * @param executionContext
	 * @throws ActionException
	 */
	public void afterCreateProcess(ExecutionContext executionContext) throws ActionException;
	/**
	 * 启动过程之前
	 * @param executionContext
	 * @throws ActionException
	 */
	public void beforeStartProcess( ExecutionContext executionContext ) throws ActionException;
	
	/**
	 * 启动过程之后
	 * @param executionContext
	 * @throws ActionException
	 */
	public void afterStartProcess( ExecutionContext executionContext ) throws ActionException;
	
	/**
	 * 完成任务之前事件
	 */
	public void beforeCompletedTask(ExecutionContext executionContext) throws ActionException;
	
	/**
	 * 完成任务之后事件
	 */
	public void afterCompletedTask(ExecutionContext executionContext) throws ActionException;
}
