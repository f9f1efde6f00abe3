/*
 * Operation server for activity-instance beans that adds nothing to the inherited save, update and
 * delete.
 */
package cn.com.garvanix.workflow.internal.wapi.impl;

import cn.com.garvanix.workflow.internal.wapi.AbstractOperationServer;

/**
 * 活动实例类操作服务器
 * 
 *
 */
public class ActivityInstanceServer extends AbstractOperationServer {
  public ActivityInstanceServer(Object bean){
    	this.bean=bean;
    }
}
