/*
 * ExpressionException subclass whose four constructors forward their arguments and add no behavior
 * of their own.
 */
package cn.com.garvanix.workflow.exception;

public class RobbedException extends ExpressionException {
	private static final long serialVersionUID = 7353996828705122915L;
	public RobbedException(){
		super();
	}
	public RobbedException(String message){
		super(message);
	}
	public RobbedException(Throwable cause){
		super(cause);
	}
	public RobbedException(String message , Throwable cause){
		super(message , cause);
	}
}
