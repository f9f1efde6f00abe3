/*
 * Leaf node of the tree: returns the list the context gives for the variable name it was built
 * with.
 */
package cn.com.garvanix.workflow.wapi.impl.performer.expression;

import java.util.List;

/**
 * 终结符表达式
 * 
 */
public class TermialExpression implements IExpression {
	
	private String var = null ;
	
	public TermialExpression ( String var ) {
		this.var = var ;
	}
	
	public List execute ( Context context ) {
		
		return context.getVarValue( var ) ;
	}

}
