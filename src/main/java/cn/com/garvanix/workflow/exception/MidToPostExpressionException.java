/*
 * Extends ExpressionException with no extra state, and each of its four constructors forwards its
 * arguments unchanged.
 */
package cn.com.garvanix.workflow.exception;

public class MidToPostExpressionException extends ExpressionException {
	private static final long serialVersionUID = 6045044896848533517L;
	public MidToPostExpressionException(){
		super();
	}
	public MidToPostExpressionException(String message){
		super(message);
	}
	public MidToPostExpressionException(Throwable cause){
		super(cause);
	}
	public MidToPostExpressionException(String message , Throwable cause){
		super(message , cause);
	}
}
