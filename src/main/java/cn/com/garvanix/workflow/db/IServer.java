/*
 * Gives an implementer access to an AbstractOperationServer for other operations.
 */
package cn.com.garvanix.workflow.db;

import cn.com.garvanix.workflow.internal.wapi.AbstractOperationServer;

public interface IServer {

	/**
	 * 设置使用的其他的操作接口
	 * @return
	 */
	public AbstractOperationServer getServer();
}
