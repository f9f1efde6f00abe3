/*
 * Checked exception extending Exception directly, outside the VwfException tree, whose
 * constructors only forward.
 */
package cn.com.garvanix.workflow.exception;

public class RollBackException extends Exception {
	private static final long serialVersionUID = 2234255651708682147L;

	public RollBackException(){
		super();
	}

	public RollBackException(String message) {
		super(message);
	}

	public RollBackException(Throwable cause) {
		super(cause);
	}

	public RollBackException(String message, Throwable cause) {
		super(message, cause);
	}
}
