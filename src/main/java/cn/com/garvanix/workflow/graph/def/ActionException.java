package cn.com.garvanix.workflow.graph.def;

import cn.com.garvanix.workflow.exception.VwfException;

/**
 * Raised when a callback action (IAction) cannot be loaded or fails.
 */
public class ActionException extends VwfException {
	private static final long serialVersionUID = 1L;
	public ActionException(){
		super();
	}
	public ActionException(String message){
		super(message);
	}
	public ActionException(Throwable cause){
		super(cause);
	}
	public ActionException(String message , Throwable cause){
		super(message , cause);
	}
}
