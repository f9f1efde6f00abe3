/*
 * Extends VwfException directly, so any VwfException handler catches it; its four constructors add
 * nothing beyond delegation.
 */
package cn.com.garvanix.workflow.exception;

public class CreateProcessException extends VwfException {
	private static final long serialVersionUID = -7394210045668621519L;

	public CreateProcessException(){
		super();
	}

	public CreateProcessException(String message) {
		super(message);
	}

	public CreateProcessException(Throwable cause) {
		super(cause);
	}

	public CreateProcessException(String message, Throwable cause) {
		super(message, cause);
	}
}
