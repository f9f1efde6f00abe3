/*
 * Checked exception the mapping generators throw, carrying either a message or a wrapped
 * reflection failure as its cause.
 */
package cn.com.garvanix.workflow.db.ormapping;

public class BeanMappingException extends Exception {

	private static final long serialVersionUID = 7327357007387077764L;

	public BeanMappingException() {
		super();
	}

	public BeanMappingException(String msg) {
		super(msg);
	}

	public BeanMappingException(Throwable throwable) {
		super(throwable);
	}

}
