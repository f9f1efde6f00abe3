package cn.com.garvanix.workflow.exception;

/**
 * @See cn.com.garvanix.workflow.exception.VwfException
 * @Description 定义WFOS缓存的异常类
 */
public class WFOSCacheException extends VwfException {
	/**
	 * Fixed serialization id; changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 3326241343695035735L;

	/**
	 * Every constructor only delegates to VwfException and adds no state of its own.
	 */
	public WFOSCacheException() {
		super();
	}

	/**
	 * @param message
	 * @param cause
	 */
	public WFOSCacheException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public WFOSCacheException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public WFOSCacheException(Throwable cause) {
		super(cause);
	}

}
