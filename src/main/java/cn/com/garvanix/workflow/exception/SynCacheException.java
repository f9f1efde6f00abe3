/*
 * Checked VwfException subclass whose four constructors hand message and cause straight to the
 * superclass without adding state.
 */
package cn.com.garvanix.workflow.exception;

/**
 * 同步缓存异常
 *
 */
public class SynCacheException extends VwfException{
	private static final long serialVersionUID = -7394210045668621519L;

	public SynCacheException(){
		super();
	}

	public SynCacheException(String message) {
		super(message);
	}

	public SynCacheException(Throwable cause) {
		super(cause);
	}

	public SynCacheException(String message, Throwable cause) {
		super(message, cause);
	}
}
