/*
 * Exception raised when a properties resource cannot be loaded; each constructor passes its
 * message and cause straight to VwfException.
 */
package cn.com.garvanix.workflow.properties;

import cn.com.garvanix.workflow.exception.VwfException;

public class WfPropertiesException extends VwfException {
	
	public WfPropertiesException() {
	}
	public WfPropertiesException(String msg) {
		super(msg);
	}
	public WfPropertiesException(Throwable throwable) {
		super(throwable);
	}
	public WfPropertiesException(String msg, Throwable throwable) {
		super(msg, throwable);
	}
}
