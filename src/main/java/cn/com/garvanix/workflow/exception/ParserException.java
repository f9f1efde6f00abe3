/*
 * Checked exception extending VwfException directly, whose four constructors only forward message
 * and cause.
 */
package cn.com.garvanix.workflow.exception;

public class ParserException extends VwfException {
	private static final long serialVersionUID = -8073570504356475844L;

	public ParserException(){
		super();
	}
	public ParserException(String message){
		super(message);
	}
	public ParserException(Throwable cause){
		super(cause);
	}
	public ParserException(String message , Throwable cause){
		super(message , cause);
	}
}
