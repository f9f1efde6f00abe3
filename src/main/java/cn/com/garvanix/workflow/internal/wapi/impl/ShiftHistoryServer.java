/*
 * Thin operation server: the constructor stores the bean and save, update and delete are inherited
 * unchanged.
 */
package cn.com.garvanix.workflow.internal.wapi.impl;

import cn.com.garvanix.workflow.internal.wapi.AbstractOperationServer;

/**
 * 流程流转类操作服务器
 * 
 *
 */

public class ShiftHistoryServer extends AbstractOperationServer {
	public ShiftHistoryServer(Object bean){
    	this.bean=bean;
    }
}
