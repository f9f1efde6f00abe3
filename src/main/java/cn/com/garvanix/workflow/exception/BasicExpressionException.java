/*
 * Extends ValidExpressionException, so a handler for that type or for ExpressionException also
 * catches it; its constructors only forward their arguments.
 */
package cn.com.garvanix.workflow.exception;

public class BasicExpressionException extends ValidExpressionException {
	private static final long serialVersionUID = -967904138994487276L;
	public BasicExpressionException(){
		super();
	}
	public BasicExpressionException(String message){
		super(message);
	}
	public BasicExpressionException(Throwable cause){
		super(cause);
	}
	public BasicExpressionException(String message , Throwable cause){
		super(message , cause);
	}
}
