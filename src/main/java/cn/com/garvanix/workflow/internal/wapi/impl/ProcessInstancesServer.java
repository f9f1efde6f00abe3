/*
 * Operation server for ProcessInstance beans that adds a completion step. completed() marks the
 * held instance complete, sets its finish time to the mapping layer's system-date marker, and
 * saves it through the server the instance itself supplies. SQL failures and updates that change
 * no rows both become OperationServerException.
 */
package cn.com.garvanix.workflow.internal.wapi.impl;

import cn.com.garvanix.workflow.db.IStatus;
import cn.com.garvanix.workflow.db.model.ProcessInstance;
import cn.com.garvanix.workflow.db.ormapping.BeanMappingType;
import cn.com.garvanix.workflow.internal.wapi.AbstractOperationServer;
import cn.com.garvanix.workflow.internal.wapi.OperationServerException;

import java.sql.SQLException;

/**
 * 流程定义实例类操作服务器
 * @opt operations
 *
 */
public class ProcessInstancesServer extends AbstractOperationServer {
	/**
	 * Typed view of the bean; it stays null when the bean is not a ProcessInstance, and
	 * completed() needs it to be non-null.
	 */
	private ProcessInstance processInstance=null;
    public ProcessInstancesServer(Object bean){
    	this.bean=bean;
    	if(bean instanceof ProcessInstance){
    		processInstance=(ProcessInstance)bean;
    	}
    }
    /**
	 * 当流程完成的时候作的相关逻辑处理
	 * @throws OperationServerException
	 */
	public void completed() throws OperationServerException {
		processInstance.setStatus(IStatus.COMPLETE);
		processInstance.setFinishedtime(BeanMappingType.COLUMS_TYPE_DATE_DEFAULT_SYSTEM);
		int count=0;
		try {
			count = processInstance.getServer().update();
		} catch (SQLException e) {
			throw new OperationServerException(e);
		}
		if(count<=0){
			throw new OperationServerException("未执行ActivityInstance.Update！");
		}
	}
	/**
	 * 流程是否完成
	 * @return a boolean value which indicate the process is completed
	 */
	public boolean isCompleted() {
		return true;
	}
}
