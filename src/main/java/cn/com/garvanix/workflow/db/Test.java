/*
 * Implements IAction with every hook left empty, so using it as an action lets node and process
 * events pass without side effects or an ActionException.
 */
package cn.com.garvanix.workflow.db;

import cn.com.garvanix.workflow.graph.def.ActionException;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;
import cn.com.garvanix.workflow.wapi.IAction;

/**
 * Has no state, so one instance can serve any number of contexts, and each method ignores the
 * ExecutionContext it receives.
 */
public class Test implements IAction {

	public void leaveNode(ExecutionContext context) throws ActionException {
		
		
	}

	public void beforeEnterNode(ExecutionContext context)
			throws ActionException {
		
		
	}

	public void afterEnterNode(ExecutionContext context)
			throws ActionException {
		
		
	}

	public void beforeCreateProcess(ExecutionContext context)
			throws ActionException {
		
		
	}

	public void afterCreateProcess(ExecutionContext context)
			throws ActionException {
		
		
	}

	public void beforeStartProcess(ExecutionContext context)
			throws ActionException {
		
		
	}

	public void afterStartProcess(ExecutionContext context)
			throws ActionException {
		
		
	}

	public void beforeCompletedTask(ExecutionContext context)
			throws ActionException {
		
		
	}

	public void afterCompletedTask(ExecutionContext context)
			throws ActionException {
		
		
	}

}
