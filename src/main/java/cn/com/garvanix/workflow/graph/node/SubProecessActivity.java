/*
 * Handles entry into a subprocess node. After checking the context, it has ActivityInstanceManager
 * create a new activity instance and task, then saves this node's instance as RUNNING. It does not
 * call leave, so the flow stops at this node, and execute is empty.
 */
package cn.com.garvanix.workflow.graph.node;

import cn.com.garvanix.workflow.db.IStatus;
import cn.com.garvanix.workflow.db.model.Activity;
import cn.com.garvanix.workflow.exception.ActivityInstanceException;
import cn.com.garvanix.workflow.exception.CreateTaskException;
import cn.com.garvanix.workflow.exception.EnterNodeException;
import cn.com.garvanix.workflow.exception.ExecuteNodeException;
import cn.com.garvanix.workflow.exception.LeaveNodeException;
import cn.com.garvanix.workflow.graph.def.Node;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;
import cn.com.garvanix.workflow.wapi.ActivityInstanceManager;

import org.apache.log4j.Logger;

/**
 * <p>
 * 系统子流程节点
 * </p>
 * 
 */
public class SubProecessActivity extends Node {

	private static Logger logger = Logger.getLogger(SubProecessActivity.class
			.getName());

	@Override
	public void enter(ExecutionContext context) throws EnterNodeException {
		// This check comes first because the log line and the manager call below both read from
		// the context.
		if (context == null) {
			logger
					.error("[ enter(ExecutionContext) ] 传入的参数为null");
			throw new EnterNodeException("传入的参数为null");
		}
		Activity currentActivity = context.getCurrentActivity();
		logger.info("[ enter() ] 系统进入  [子节点] [ acitivityid =  "
				+ currentActivity.toString() + "]");

		// 创建子流程活动实例
		try {
			// Creation comes before the status save, so if creation fails this node's status is
			// never written; both failure kinds reach the caller as EnterNodeException carrying
			// the cause.
			ActivityInstanceManager.getInstance()
					.createNewActivityInstanceAndTask(context);
		} catch (ActivityInstanceException e) {
			logger.error("[ enter(ExecutionContext) ] 创建活动实例出现异常！");
			throw new EnterNodeException("创建活动实例出现异常！", e);
		} catch (CreateTaskException e) {
			logger.error("[ enter(ExecutionContext) ] 创建任务出现异常！");
			throw new EnterNodeException("创建任务出现异常!", e);
		}

		// 保存子过程节点状态
		try {
			// RUNNING rather than COMPLETE leaves the node open, unlike the route node, which
			// saves COMPLETE and leaves straight away.
			this.saveRunningActivityInstance(context, IStatus.RUNNING);
		} catch (LeaveNodeException e) {
			logger.error("[ enter(ExecutionContext) ] 保存子过程节点 [ "
					+ context.getCurrentActivity().toString() + " ] 状态出现异常！");
			throw new EnterNodeException("保存子过程节点状态出现异常");
		}
	}

	@Override
	public void execute(ExecutionContext context) throws ExecuteNodeException {

	}
}
