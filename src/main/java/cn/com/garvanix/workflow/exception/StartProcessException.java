/*
 * Direct VwfException subclass caught by any VwfException handler, with constructors that simply
 * call super.
 */
package cn.com.garvanix.workflow.exception;

public class StartProcessException extends VwfException {
	private static final long serialVersionUID = -7394210045668621519L;

	public StartProcessException(){
		super();
	}

	public StartProcessException(String message) {
		super(message);
	}

	public StartProcessException(Throwable cause) {
		super(cause);
	}

	public StartProcessException(String message, Throwable cause) {
		super(message, cause);
	}
}
