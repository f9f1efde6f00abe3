/*
 * Extends ChangeStatusException, so it is a checked VwfException and a ChangeStatusException
 * handler catches it; its constructors only forward.
 */
package cn.com.garvanix.workflow.exception;

public class ChangeActivityInstStatusException extends ChangeStatusException {
	private static final long serialVersionUID = 6186178025012685769L;

	public ChangeActivityInstStatusException(){
		super();
	}
	public ChangeActivityInstStatusException(String message){
		super(message);
	}
	public ChangeActivityInstStatusException(Throwable cause){
		super(cause);
	}
	public ChangeActivityInstStatusException(String message , Throwable cause){
		super(message , cause);
	}
}
