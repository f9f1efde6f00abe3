/*
 * Direct VwfException subclass, so it is checked, and its four constructors hand message and cause
 * to VwfException unchanged.
 */
package cn.com.garvanix.workflow.exception;

public class ActivityInstanceException extends VwfException {
	private static final long serialVersionUID = 2170383523817863492L;

	public ActivityInstanceException(){
		super();
	}
	public ActivityInstanceException(String message){
		super(message);
	}
	public ActivityInstanceException(Throwable cause){
		super(cause);
	}
	public ActivityInstanceException(String message , Throwable cause){
		super(message , cause);
	}
}
