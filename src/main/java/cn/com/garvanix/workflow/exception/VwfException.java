/*
 * Root checked exception for most of this package, extending Exception and mirroring its four
 * constructors.
 */
package cn.com.garvanix.workflow.exception;

public class VwfException extends Exception {
	private static final long serialVersionUID = 3827779701327685151L;

	public VwfException(){
		super();
	}

	public VwfException(String message) {
		super(message);
	}

	public VwfException(Throwable cause) {
		super(cause);
	}

	public VwfException(String message, Throwable cause) {
		super(message, cause);
	}

}
