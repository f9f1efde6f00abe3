/*
 * Base for binary operator nodes in a performer expression tree. It only keeps the two operand
 * subtrees, fixed at construction with no null checks, and subclasses read them through the
 * getters to compute their own result.
 */
package cn.com.garvanix.workflow.wapi.impl.performer.expression;

/**
 * 非终结符表达式[运算符]
 * 
 */
public abstract class AbstractNonTermialExpression implements IExpression {

	private IExpression leftExpression = null ;

	private IExpression rightExpression = null ;

	public AbstractNonTermialExpression ( IExpression leftExpression , IExpression rightExpression ) {
		this.leftExpression = leftExpression ;
		this.rightExpression = rightExpression ;
	}

	public IExpression getLeftExpression () {
		return leftExpression ;
	}

	public IExpression getRightExpression () {
		return rightExpression ;
	}
}
