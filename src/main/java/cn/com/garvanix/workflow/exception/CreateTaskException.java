/*
 * Extends Exception directly, outside the VwfException tree, and serves as the parent of
 * CreateProcessInstanceException; its constructors only forward.
 */
package cn.com.garvanix.workflow.exception;

public class CreateTaskException extends Exception {
	private static final long serialVersionUID = 2234255651708682147L;

	public CreateTaskException(){
		super();
	}

	public CreateTaskException(String message) {
		super(message);
	}

	public CreateTaskException(Throwable cause) {
		super(cause);
	}

	public CreateTaskException(String message, Throwable cause) {
		super(message, cause);
	}
}
