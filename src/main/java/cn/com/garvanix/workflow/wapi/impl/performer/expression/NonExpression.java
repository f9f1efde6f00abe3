/*
 * Placeholder node that ignores the context and always returns a new empty list, used for unknown
 * operators and empty trees.
 */
package cn.com.garvanix.workflow.wapi.impl.performer.expression;

import java.util.ArrayList;
import java.util.List;

public class NonExpression implements IExpression {
	
	/**
	 * Default 
	 */
	public NonExpression () {
	
	}
	
	public List execute ( Context context ) {
		return new ArrayList () ;
	}

}
