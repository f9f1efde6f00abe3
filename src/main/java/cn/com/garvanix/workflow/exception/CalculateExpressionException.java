/*
 * Subclass of ExpressionException whose four constructors pass message and cause straight up
 * without adding state or behavior of its own.
 */
package cn.com.garvanix.workflow.exception;

public class CalculateExpressionException extends ExpressionException {
	private static final long serialVersionUID = 7353996828705122915L;
	public CalculateExpressionException(){
		super();
	}
	public CalculateExpressionException(String message){
		super(message);
	}
	public CalculateExpressionException(Throwable cause){
		super(cause);
	}
	public CalculateExpressionException(String message , Throwable cause){
		super(message , cause);
	}
}
