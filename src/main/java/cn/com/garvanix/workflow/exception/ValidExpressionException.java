/*
 * ExpressionException subclass and the parent of BasicExpressionException and
 * SequenceExpressionException; its constructors only forward.
 */
package cn.com.garvanix.workflow.exception;

public class ValidExpressionException extends ExpressionException {
	private static final long serialVersionUID = 7353996828705122915L;
	public ValidExpressionException(){
		super();
	}
	public ValidExpressionException(String message){
		super(message);
	}
	public ValidExpressionException(Throwable cause){
		super(cause);
	}
	public ValidExpressionException(String message , Throwable cause){
		super(message , cause);
	}
}
