/*
 * Extends VwfException directly rather than ChangeStatusException, so a ChangeStatusException
 * handler does not catch it; its constructors only forward.
 */
package cn.com.garvanix.workflow.exception;

public class ChangeStatusProcessInstanceException extends VwfException {
	private static final long serialVersionUID = -7394210045668621519L;

	public ChangeStatusProcessInstanceException(){
		super();
	}

	public ChangeStatusProcessInstanceException(String message) {
		super(message);
	}

	public ChangeStatusProcessInstanceException(Throwable cause) {
		super(cause);
	}

	public ChangeStatusProcessInstanceException(String message, Throwable cause) {
		super(message, cause);
	}
}
