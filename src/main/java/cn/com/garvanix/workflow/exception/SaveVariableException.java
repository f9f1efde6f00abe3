/*
 * Direct VwfException subclass, therefore checked, with four constructors that hand their
 * arguments to the superclass.
 */
package cn.com.garvanix.workflow.exception;

public class SaveVariableException extends VwfException {
	private static final long serialVersionUID = 2234255651708682147L;

	public SaveVariableException(){
		super();
	}

	public SaveVariableException(String message) {
		super(message);
	}

	public SaveVariableException(Throwable cause) {
		super(cause);
	}

	public SaveVariableException(String message, Throwable cause) {
		super(message, cause);
	}
}
