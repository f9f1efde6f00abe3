/*
 * ProcessorException subclass, and so also a checked VwfException, whose four constructors only
 * delegate.
 */
package cn.com.garvanix.workflow.exception;

public class TaskProcessorException extends ProcessorException {
	private static final long serialVersionUID = 8697217590436998600L;

	public TaskProcessorException(){
		super();
	}
	public TaskProcessorException(String message){
		super(message);
	}
	public TaskProcessorException(Throwable cause){
		super(cause);
	}
	public TaskProcessorException(String message , Throwable cause){
		super(message , cause);
	}
}
