/*
 * Intersection node of the performer tree: it evaluates both children and returns a new empty list
 * when either result is null or empty. Otherwise it trims the left child's list in place to the
 * elements also in the right list and returns that list.
 */
package cn.com.garvanix.workflow.wapi.impl.performer.expression;

import java.util.ArrayList;
import java.util.List;

/**
 * AndExpression
 * 
 *
 */
public class AndExpression extends AbstractNonTermialExpression {
	
	public AndExpression ( IExpression leftExpression ,  IExpression rightExpression ) {
		super ( leftExpression , rightExpression ) ;
	}
	
	public List execute ( Context context ) {
		List left = getLeftExpression ().execute( context )  ;
		
		List right = getRightExpression ().execute ( context ) ;
		
		if ( left == null || right == null || left.isEmpty() || right.isEmpty() )
			return new ArrayList () ;
		
		left.retainAll( right ) ;
		
		return left ;
	}
	

}
