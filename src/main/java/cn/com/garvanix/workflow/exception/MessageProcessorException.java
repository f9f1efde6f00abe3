/*
 * ProcessorException subclass, caught alongside the engine and task processor exceptions; its four
 * constructors just call super.
 */
package cn.com.garvanix.workflow.exception;

public class MessageProcessorException extends ProcessorException {
	private static final long serialVersionUID = -1356511257327021385L;

	public MessageProcessorException(){
		super();
	}
	public MessageProcessorException(String message){
		super(message);
	}
	public MessageProcessorException(Throwable cause){
		super(cause);
	}
	public MessageProcessorException(String message , Throwable cause){
		super(message , cause);
	}
}
