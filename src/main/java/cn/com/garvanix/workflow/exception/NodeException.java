/*
 * GraphicException subclass and the parent of the enter, execute and leave node exceptions; its
 * constructors only forward.
 */
package cn.com.garvanix.workflow.exception;

public class NodeException extends GraphicException {

	private static final long serialVersionUID = -6317513457331062603L;

	public NodeException(){
		super();
	}
	public NodeException(String message){
		super(message);
	}
	public NodeException(Throwable cause){
		super(cause);
	}
	public NodeException(String message , Throwable cause){
		super(message , cause);
	}
}
