/*
 * Direct VwfException subclass and parent of the engine, message and task processor exceptions;
 * its constructors only delegate.
 */
package cn.com.garvanix.workflow.exception;

public class ProcessorException extends VwfException {
	private static final long serialVersionUID = -3742004602885299216L;
	
	public ProcessorException(){
		super();
	}
	public ProcessorException(String message){
		super(message);
	}
	public ProcessorException(Throwable cause){
		super(cause);
	}
	public ProcessorException(String message , Throwable cause){
		super(message , cause);
	}
}
