/*
 * Checked failure for reflective instantiation of a configured class name; Delegation throws it
 * for a blank name and wraps class-lookup, instantiation and access errors in it.
 */
package cn.com.garvanix.workflow.instantiation;

import cn.com.garvanix.workflow.exception.VwfException;

public class DelegationException extends VwfException {

	private static final long serialVersionUID = 8597596790200211383L;

	public DelegationException() {
        super();
    }
    public DelegationException(String msg) {
        super(msg);
    }
    public DelegationException(Throwable throwable) {
        super(throwable);
    }
    public DelegationException(String msg,Throwable throwable) {
        super(msg,throwable);
    }

}
