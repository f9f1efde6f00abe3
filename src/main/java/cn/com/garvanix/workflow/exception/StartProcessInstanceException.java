/*
 * Extends Exception directly, not VwfException, so VwfException handlers miss it; its four
 * constructors only forward.
 */
package cn.com.garvanix.workflow.exception;

public class StartProcessInstanceException extends Exception {
	private static final long serialVersionUID = 8882810651570758766L;

	public StartProcessInstanceException(){
		super();
	}

	public StartProcessInstanceException(String message) {
		super(message);
	}

	public StartProcessInstanceException(Throwable cause) {
		super(cause);
	}

	public StartProcessInstanceException(String message, Throwable cause) {
		super(message, cause);
	}
}
