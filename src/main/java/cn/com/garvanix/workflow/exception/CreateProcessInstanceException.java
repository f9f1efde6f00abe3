/*
 * Extends CreateTaskException, which extends Exception, so it is checked but is not a VwfException
 * and escapes VwfException handlers.
 */
package cn.com.garvanix.workflow.exception;

public class CreateProcessInstanceException extends CreateTaskException {
	private static final long serialVersionUID = -7394210045668621519L;

	public CreateProcessInstanceException(){
		super();
	}

	public CreateProcessInstanceException(String message) {
		super(message);
	}

	public CreateProcessInstanceException(Throwable cause) {
		super(cause);
	}

	public CreateProcessInstanceException(String message, Throwable cause) {
		super(message, cause);
	}
}
