/*
 * Implements a pass-through node: on entry it records the node's activity instance as complete and
 * leaves at once toward the next node, so the flow never waits here. A failure in either step is
 * logged with the activity id and rethrown as EnterNodeException, and execute does nothing.
 */
package cn.com.garvanix.workflow.graph.node;

import cn.com.garvanix.workflow.db.IStatus;
import cn.com.garvanix.workflow.exception.EnterNodeException;
import cn.com.garvanix.workflow.exception.ExecuteNodeException;
import cn.com.garvanix.workflow.exception.GraphicException;
import cn.com.garvanix.workflow.exception.LeaveNodeException;
import cn.com.garvanix.workflow.graph.def.Node;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;

import org.apache.log4j.Logger;

public class RouteActivity extends Node {

	private static Logger logger = Logger.getLogger(RouteActivity.class.getName());

	@Override
	public void enter(ExecutionContext context) throws EnterNodeException {
		logger.info("[ enter() ] 系统进入 [空节点] [ acitivityid =  "
				+ context.getMessageBean().getActivityId()  + "]");
		// 保存该节点的状态信息
		try {
			// The status is saved before leave, so the instance is already marked complete when
			// control moves on; if saving fails, the node is not left.
			saveRunningActivityInstance(context, IStatus.COMPLETE);
		} catch (LeaveNodeException e) {
			logger.error("[ enter() ] 保存当前空活动节点状态出现异常！[ "
					+ context.getMessageBean().getActivityId() + " ] \n"
					+ e.getMessage());
			throw new EnterNodeException(" 保存当前空活动节点状态出现异常！", e);
		}
		try {
			// leave is inherited from Node; a GraphicException it throws is wrapped so callers
			// only ever see EnterNodeException.
			leave(context);
		} catch (GraphicException e) {
			logger.error("[ enter() ] 离开当前 [ 空活动节点 ]  出现异常！[ "
					+ context.getMessageBean().getActivityId() + " ] \n"
					+ e.getMessage());
			throw new EnterNodeException(" 离开当前 [ 空活动节点 ]  出现异常！", e);
		}
	}

	@Override
	public void execute(ExecutionContext context) throws ExecuteNodeException {

	}

}
