/*
 * Extends ProcessorException, a VwfException, so ProcessorException handlers also catch it; its
 * four constructors only delegate.
 */
package cn.com.garvanix.workflow.exception;

public class EngineProcessorException extends ProcessorException {
	private static final long serialVersionUID = -291378463720065549L;

	public EngineProcessorException(){
		super();
	}
	public EngineProcessorException(String message){
		super(message);
	}
	public EngineProcessorException(Throwable cause){
		super(cause);
	}
	public EngineProcessorException(String message , Throwable cause){
		super(message , cause);
	}
}
