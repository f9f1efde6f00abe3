/*
 * Extends ExpressionException and adds nothing, with its four constructors handing message and
 * cause to the superclass.
 */
package cn.com.garvanix.workflow.exception;

public class OwnedSendedTasksException extends ExpressionException {
	private static final long serialVersionUID = 7353996828705122915L;
	public OwnedSendedTasksException(){
		super();
	}
	public OwnedSendedTasksException(String message){
		super(message);
	}
	public OwnedSendedTasksException(Throwable cause){
		super(cause);
	}
	public OwnedSendedTasksException(String message , Throwable cause){
		super(message , cause);
	}
}
