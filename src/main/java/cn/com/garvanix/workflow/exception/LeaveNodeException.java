/*
 * Extends NodeException, so it is a checked GraphicException and VwfException; all four
 * constructors simply delegate.
 */
package cn.com.garvanix.workflow.exception;

public class LeaveNodeException extends NodeException {
	private static final long serialVersionUID = -6385179718593397095L;
	public LeaveNodeException(){
		super();
	}

	public LeaveNodeException(String message) {
		super(message);
	}

	public LeaveNodeException(Throwable cause) {
		super(cause);
	}

	public LeaveNodeException(String message, Throwable cause) {
		super(message, cause);
	}


}
