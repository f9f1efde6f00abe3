/*
 * NodeException subclass, caught together with the enter and leave node exceptions by a
 * NodeException handler; its constructors only forward.
 */
package cn.com.garvanix.workflow.exception;

public class ExecuteNodeException extends NodeException {
	private static final long serialVersionUID = 2031129419966174834L;
	public ExecuteNodeException(){
		super();
	}
	public ExecuteNodeException(String message){
		super(message);
	}
	public ExecuteNodeException(Throwable cause){
		super(cause);
	}
	public ExecuteNodeException(String message , Throwable cause){
		super(message , cause);
	}
}
