/*
 * ChangeStatusException subclass, therefore also a checked VwfException, whose four constructors
 * forward message and cause without change.
 */
package cn.com.garvanix.workflow.exception;

public class ChangeTaskStatusException extends ChangeStatusException {
	private static final long serialVersionUID = 6186178025012685769L;

	public ChangeTaskStatusException(){
		super();
	}
	public ChangeTaskStatusException(String message){
		super(message);
	}
	public ChangeTaskStatusException(Throwable cause){
		super(cause);
	}
	public ChangeTaskStatusException(String message , Throwable cause){
		super(message , cause);
	}
}
