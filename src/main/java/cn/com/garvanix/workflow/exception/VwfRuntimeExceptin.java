/*
 * Unchecked exception for vwf runtime errors. Its four constructors hand the message and cause
 * straight to RuntimeException, so callers need not declare it.
 */
package cn.com.garvanix.workflow.exception;

/**   
 * @Description:定义vwf的运行时异常
 */
public class VwfRuntimeExceptin extends RuntimeException{
	private static final long serialVersionUID = 6447129865920009380L;

	public VwfRuntimeExceptin() {
		super();
	}

	/**
	 * @param message
	 * @param cause
	 */
	public VwfRuntimeExceptin(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public VwfRuntimeExceptin(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public VwfRuntimeExceptin(Throwable cause) {
		super(cause);
	}

}
