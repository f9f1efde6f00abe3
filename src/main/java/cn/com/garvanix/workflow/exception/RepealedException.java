/*
 * Extends ExpressionException, and each of its four constructors simply calls the matching
 * superclass constructor.
 */
package cn.com.garvanix.workflow.exception;

public class RepealedException extends ExpressionException {
	private static final long serialVersionUID = 7353996828705122915L;
	public RepealedException(){
		super();
	}
	public RepealedException(String message){
		super(message);
	}
	public RepealedException(Throwable cause){
		super(cause);
	}
	public RepealedException(String message , Throwable cause){
		super(message , cause);
	}
}
