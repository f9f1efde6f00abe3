/*
 * Failure for operation-server logic beyond plain SQL; ProcessInstancesServer.completed wraps an
 * SQLException in it and also throws it with a message when an update changes no rows.
 */
package cn.com.garvanix.workflow.internal.wapi;

import cn.com.garvanix.workflow.exception.VwfException;

public class OperationServerException extends VwfException {

	private static final long serialVersionUID = -2693907070849525450L;

	public OperationServerException() {
        super();
    }
    public OperationServerException(String msg) {
        super(msg);
    }
    public OperationServerException(Throwable throwable) {
        super(throwable);
    }
    public OperationServerException(String msg,Throwable throwable) {
        super(msg,throwable);
    }

}
