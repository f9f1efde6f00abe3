/*
 * ExpressionException subclass that adds nothing, with four constructors passing message and cause
 * straight to the superclass.
 */
package cn.com.garvanix.workflow.exception;

public class FormatedExpressionException extends ExpressionException {
	private static final long serialVersionUID = 7353996828705122915L;
	public FormatedExpressionException(){
		super();
	}
	public FormatedExpressionException(String message){
		super(message);
	}
	public FormatedExpressionException(Throwable cause){
		super(cause);
	}
	public FormatedExpressionException(String message , Throwable cause){
		super(message , cause);
	}
}
