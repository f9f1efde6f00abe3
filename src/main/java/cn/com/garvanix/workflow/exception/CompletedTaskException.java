/*
 * Checked exception extending VwfException directly, with constructors that only forward message
 * and cause to the superclass.
 */
package cn.com.garvanix.workflow.exception;

public class CompletedTaskException extends VwfException {
	private static final long serialVersionUID = -7394210045668621519L;

	public CompletedTaskException(){
		super();
	}

	public CompletedTaskException(String message) {
		super(message);
	}

	public CompletedTaskException(Throwable cause) {
		super(cause);
	}

	public CompletedTaskException(String message, Throwable cause) {
		super(message, cause);
	}
}
