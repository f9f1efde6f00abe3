/*
 * Extends ValidExpressionException, so ValidExpressionException and ExpressionException handlers
 * both catch it; its constructors only forward.
 */
package cn.com.garvanix.workflow.exception;

public class SequenceExpressionException extends ValidExpressionException {
	private static final long serialVersionUID = 6045044896848533517L;
	public SequenceExpressionException(){
		super();
	}
	public SequenceExpressionException(String message){
		super(message);
	}
	public SequenceExpressionException(Throwable cause){
		super(cause);
	}
	public SequenceExpressionException(String message , Throwable cause){
		super(message , cause);
	}
}
