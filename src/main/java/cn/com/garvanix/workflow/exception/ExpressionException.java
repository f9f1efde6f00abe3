package cn.com.garvanix.workflow.exception;

/**
 * Expression errors: the parent of the validation and calculation expression exceptions.
 */
public class ExpressionException extends VwfException {
	private static final long serialVersionUID = 1L;
	public ExpressionException(){
		super();
	}
	public ExpressionException(String message){
		super(message);
	}
	public ExpressionException(Throwable cause){
		super(cause);
	}
	public ExpressionException(String message , Throwable cause){
		super(message , cause);
	}
}
