/*
 * Checked VwfException subclass whose four constructors hand message and cause to the superclass
 * without adding state.
 */
package cn.com.garvanix.workflow.exception;

public class DeleteProcessInstanceException extends VwfException {
	private static final long serialVersionUID = -7394210045668621519L;

	public DeleteProcessInstanceException(){
		super();
	}

	public DeleteProcessInstanceException(String message) {
		super(message);
	}

	public DeleteProcessInstanceException(Throwable cause) {
		super(cause);
	}

	public DeleteProcessInstanceException(String message, Throwable cause) {
		super(message, cause);
	}
}
