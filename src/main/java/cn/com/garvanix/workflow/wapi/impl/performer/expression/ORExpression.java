/*
 * Union node: evaluates both children against the same context and returns a new list of their
 * distinct elements. Because a HashSet gathers them, the order follows the set, not the inputs.
 */
package cn.com.garvanix.workflow.wapi.impl.performer.expression;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * ORExpression
 * 
 *
 */
public class ORExpression extends AbstractNonTermialExpression {
	
	public ORExpression( IExpression leftExpression , IExpression rightExpression ) {
		super( leftExpression , rightExpression ) ;
	}
	
	public List execute ( Context context ) {
		
		List left = getLeftExpression ().execute( context ) ;
		List right = getRightExpression ().execute( context ) ;
		Set all = new HashSet () ;
		all.addAll ( left ) ;
		all.addAll ( right ) ;
		
		return new ArrayList ( all ) ;
	}

}
