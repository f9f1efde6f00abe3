/*
 * Pass-through node: enter and leave only write an info log entry and execute does nothing, so the
 * node changes no workflow state.
 */
package cn.com.garvanix.workflow.graph.node;

import cn.com.garvanix.workflow.graph.def.Node;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;

import org.apache.log4j.Logger;

public class NoActivity extends Node{

	private static Logger logger = Logger.getLogger(NoActivity.class.getName());
	
	@Override
	public void enter(ExecutionContext context) {
		logger.info("[ enter() ] 系统进入空活动节点，将不做任何操作！");
	}

	@Override
	public void execute(ExecutionContext context) {
	}

	@Override
	public void leave(ExecutionContext context) {
		logger.info("[ enter() ] 系统进入空活动节点，将不做任何操作！");
	}

}
