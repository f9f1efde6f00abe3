/*
 * Always evaluates to FALSE; returned for blank or unknown operators and null variable values.
 */
package cn.com.garvanix.workflow.graph.transition.expression;

/**
 * 空表达式
 * 
 */
public class NoExpression implements IExpression {

	public String evaluate(Context context) {
		return IExpression.FALSE;
	}

}
