/*
 * ExpressionException subclass without state of its own, whose constructors pass message and cause
 * straight up.
 */
package cn.com.garvanix.workflow.exception;

public class ReassignmentException extends ExpressionException {
	private static final long serialVersionUID = 7353996828705122915L;
	public ReassignmentException(){
		super();
	}
	public ReassignmentException(String message){
		super(message);
	}
	public ReassignmentException(Throwable cause){
		super(cause);
	}
	public ReassignmentException(String message , Throwable cause){
		super(message , cause);
	}
}
