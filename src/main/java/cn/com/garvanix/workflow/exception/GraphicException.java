/*
 * Checked VwfException subclass and the parent of NodeException and TransitionException; its
 * constructors only forward arguments.
 */
package cn.com.garvanix.workflow.exception;

public class GraphicException extends VwfException {
	private static final long serialVersionUID = 6313851121942589301L;
	public GraphicException(){
		super();
	}
	public GraphicException(String message){
		super(message);
	}
	public GraphicException(Throwable cause){
		super(cause);
	}
	public GraphicException(String message , Throwable cause){
		super(message , cause);
	}
}
