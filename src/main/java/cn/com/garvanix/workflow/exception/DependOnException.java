/*
 * ChangeStatusException subclass, so ChangeStatusException and VwfException handlers both catch
 * it; its constructors just call super.
 */
package cn.com.garvanix.workflow.exception;

public class DependOnException extends ChangeStatusException {
	private static final long serialVersionUID = 6186178025012685769L;

	public DependOnException(){
		super();
	}
	public DependOnException(String message){
		super(message);
	}
	public DependOnException(Throwable cause){
		super(cause);
	}
	public DependOnException(String message , Throwable cause){
		super(message , cause);
	}
}
