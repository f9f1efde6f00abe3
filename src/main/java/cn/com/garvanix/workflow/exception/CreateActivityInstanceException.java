/*
 * Direct VwfException subclass, checked, whose no-arg, message, cause and message-plus-cause
 * constructors each simply call super.
 */
package cn.com.garvanix.workflow.exception;

public class CreateActivityInstanceException extends VwfException {
	private static final long serialVersionUID = -7394210045668621519L;

	public CreateActivityInstanceException(){
		super();
	}

	public CreateActivityInstanceException(String message) {
		super(message);
	}

	public CreateActivityInstanceException(Throwable cause) {
		super(cause);
	}

	public CreateActivityInstanceException(String message, Throwable cause) {
		super(message, cause);
	}
}
