/*
 * Extends NodeException, under GraphicException and VwfException, so handlers at any of those
 * levels catch it.
 */
package cn.com.garvanix.workflow.exception;

public class EnterNodeException extends NodeException {
	private static final long serialVersionUID = 4437992178872744072L;

	public EnterNodeException(){
		super();
	}

	public EnterNodeException(String message) {
		super(message);
	}

	public EnterNodeException(Throwable cause) {
		super(cause);
	}

	public EnterNodeException(String message, Throwable cause) {
		super(message, cause);
	}

	
}
