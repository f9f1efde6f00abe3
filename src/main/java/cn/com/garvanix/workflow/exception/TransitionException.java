/*
 * GraphicException subclass, a sibling of NodeException, with constructors that forward message
 * and cause unchanged.
 */
package cn.com.garvanix.workflow.exception;

public class TransitionException extends GraphicException {
	private static final long serialVersionUID = -889103871426294869L;

	public TransitionException(){
		super();
	}

	public TransitionException(String message) {
		super(message);
	}

	public TransitionException(Throwable cause) {
		super(cause);
	}

	public TransitionException(String message, Throwable cause) {
		super(message, cause);
	}

	
}
