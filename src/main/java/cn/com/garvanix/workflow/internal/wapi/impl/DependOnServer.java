/*
 * Binds a bean to the inherited generic save, update and delete, adding no logic of its own.
 */
package cn.com.garvanix.workflow.internal.wapi.impl;

import cn.com.garvanix.workflow.internal.wapi.AbstractOperationServer;

/**
 * 转入方式类操作服务器
 * @opt operations
 *
 */
public class DependOnServer extends AbstractOperationServer {
	public DependOnServer(Object bean){
    	this.bean=bean;
    }
}
