/*
 * A timer node whose enter only logs the activity id from the context's message bean. It saves no
 * status and does not leave, and execute is empty.
 */
package cn.com.garvanix.workflow.graph.node;

import cn.com.garvanix.workflow.exception.EnterNodeException;
import cn.com.garvanix.workflow.exception.ExecuteNodeException;
import cn.com.garvanix.workflow.graph.def.Node;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;

import org.apache.log4j.Logger;

public class TimerActivity extends Node {

	private static Logger logger = Logger.getLogger(TimerActivity.class
			.getName());
	@Override
	public void enter(ExecutionContext context) throws EnterNodeException {
		logger.info("[ enter() ] 系统进入 [定时节点] [ acitivityid =  "
				+ context.getMessageBean().getActivityId()  + "]");
	}

	@Override
	public void execute(ExecutionContext context) throws ExecuteNodeException {

	}

}
