/*
 * A transition that always refuses: canTranfer and take both return false without reading the
 * context, so the flow never advances across it.
 */
package cn.com.garvanix.workflow.graph.transition;

import cn.com.garvanix.workflow.exception.ExpressionException;
import cn.com.garvanix.workflow.graph.def.ITransition;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;

public class NoTransition implements ITransition{

	@Override
	public boolean canTranfer() throws ExpressionException {
		return false;
	}

	@Override
	public boolean take(ExecutionContext executionContext) {
		return false;
	}

}
