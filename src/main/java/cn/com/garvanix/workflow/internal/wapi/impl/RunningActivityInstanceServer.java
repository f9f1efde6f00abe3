/*
 * Stores the given bean for the inherited SQL-generating save, update and delete, with no
 * behaviour of its own.
 */
package cn.com.garvanix.workflow.internal.wapi.impl;

import cn.com.garvanix.workflow.internal.wapi.AbstractOperationServer;

/**
 * 运行中活动实例类操作服务器
 * 
 *
 */
public class RunningActivityInstanceServer extends AbstractOperationServer {
	public RunningActivityInstanceServer(Object bean){
    	this.bean=bean;
    }
}
