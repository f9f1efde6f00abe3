/*
 * Operation server whose constructor stores the bean and, when it is a Task, also keeps a typed
 * reference to it; save, update and delete are inherited unchanged.
 */
package cn.com.garvanix.workflow.internal.wapi.impl;

import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.internal.wapi.AbstractOperationServer;

/**
 * 任务实例操作服务器
 * @opt operations
 *
 */
public class TaskServer extends AbstractOperationServer {
	private Task task=null;
    public TaskServer(Object bean){//不同类型的bean
    	this.bean=bean;
    	if(bean instanceof Task)
    		task=(Task)bean;

    }

}
