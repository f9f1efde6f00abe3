/*
 * Another ChangeStatusException subclass, caught with its siblings by any ChangeStatusException
 * handler; all four constructors delegate to the superclass unchanged.
 */
package cn.com.garvanix.workflow.exception;

public class ChangeProcessInstStatusException extends ChangeStatusException {
	private static final long serialVersionUID = 6186178025012685769L;

	public ChangeProcessInstStatusException(){
		super();
	}
	public ChangeProcessInstStatusException(String message){
		super(message);
	}
	public ChangeProcessInstStatusException(Throwable cause){
		super(cause);
	}
	public ChangeProcessInstStatusException(String message , Throwable cause){
		super(message , cause);
	}
}
