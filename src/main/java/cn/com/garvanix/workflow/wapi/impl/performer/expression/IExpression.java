/*
 * Evaluates one node of a performer expression tree against a context.
 */
package cn.com.garvanix.workflow.wapi.impl.performer.expression;

import java.util.List;

/**
 * IExpression
 * 
 */
public interface IExpression {
	
	public List execute ( Context context ) ;

}
