/*
 * A node type whose enter and execute hooks are both empty, so entering it saves no status, logs
 * nothing and does not move the flow on by itself.
 */
package cn.com.garvanix.workflow.graph.node;

import cn.com.garvanix.workflow.exception.EnterNodeException;
import cn.com.garvanix.workflow.exception.ExecuteNodeException;
import cn.com.garvanix.workflow.graph.def.Node;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;

public class StartActivity extends Node {

	@Override
	public void enter(ExecutionContext context) throws EnterNodeException {

	}

	@Override
	public void execute(ExecutionContext context) throws ExecuteNodeException {

	}

}
