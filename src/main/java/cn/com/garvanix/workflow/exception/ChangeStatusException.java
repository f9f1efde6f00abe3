/*
 * Checked VwfException subclass that is the common parent of the activity-instance,
 * process-instance, task status and depend-on exceptions.
 */
package cn.com.garvanix.workflow.exception;

public class ChangeStatusException extends VwfException {
	private static final long serialVersionUID = -6996184248463800696L;
	public ChangeStatusException(){
		super();
	}
	public ChangeStatusException(String message){
		super(message);
	}
	public ChangeStatusException(Throwable cause){
		super(cause);
	}
	public ChangeStatusException(String message , Throwable cause){
		super(message , cause);
	}
}
