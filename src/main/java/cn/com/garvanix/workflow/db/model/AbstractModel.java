/*
 * Base for the table beans: holds a status, builds one operation server per bean on the first
 * getServer() call from the subclass's table identifier, and makes equals compare against the
 * bean's second key.
 */
package cn.com.garvanix.workflow.db.model;

import cn.com.garvanix.workflow.db.IIdentified;
import cn.com.garvanix.workflow.db.IServer;
import cn.com.garvanix.workflow.internal.wapi.AbstractOperationServer;
import cn.com.garvanix.workflow.internal.wapi.OperationServerFactory;

/**
 * 数据模型基类：状态、标识、第二主键及数据库操作服务器。
 */
public abstract class AbstractModel implements IIdentified, IServer {

	private String status;// 状态

	// 每个bean只创建一次操作服务器，先设置事务再保存要用同一个服务器
	private AbstractOperationServer server = null;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * 操作服务器的标识（表名），没有时为null
	 */
	public abstract String getServerNameIdentify();

	/**
	 * 第二主键，缓存按它查找一组数据
	 */
	public String secondPrimaryCol() {
		return null;
	}

	@Override
	public AbstractOperationServer getServer() {
		if (server == null)
			server = OperationServerFactory.getServer(getServerNameIdentify(), this);
		return server;
	}

	@Override
	public boolean equals(Object key) {
		if (key == null)
			return false;
		// For a String argument, equals("P1") is true only when secondPrimaryCol() returns "P1";
		// with the default null second key it is false.
		return key.equals(secondPrimaryCol());
	}
}
