/*
 * Checked exception extending VwfException directly, whose four constructors pass message and
 * cause without change or added state.
 */
package cn.com.garvanix.workflow.exception;

public class SpecialCaseHandleException extends VwfException {
	private static final long serialVersionUID = -6317513457331062603L;

	public SpecialCaseHandleException(){
		super();
	}

	public SpecialCaseHandleException(String message) {
		super(message);
	}

	public SpecialCaseHandleException(Throwable cause) {
		super(cause);
	}

	public SpecialCaseHandleException(String message, Throwable cause) {
		super(message, cause);
	}

	
}
