/*
 * Bean for one process instance row: its process, name, owner, optional parent task, and creation
 * and finish times, all held as strings, with the status inherited from AbstractModel. It is keyed
 * by instance id, has no second key and names IConstants.TWF_PROCESSINSTANCES as its server
 * identifier.
 */
package cn.com.garvanix.workflow.db.model;

import cn.com.garvanix.workflow.db.IConstants;

/**
 * 流程实例
 */
public class ProcessInstance extends AbstractModel {
	
	private String processinstanceid;// 流程实例ID
	private String processid;// 流程ID
	private String processinstancename;// 流程实例名称
	private String ownerid;// 创建人
	/**
	 * Filled only for an instance tied to a parent task; nothing in this class requires it.
	 */
	private String taskid;// 父任务ID（子流程）
	private String createdtime;// 创建时间
	/**
	 * Stays null until set; nothing here ties it to the inherited status, which the example reads
	 * to follow an instance.
	 */
	private String finishedtime;// 完成时间
	
	public String getProcessinstanceid() {
		return processinstanceid;
	}
	public void setProcessinstanceid(String processinstanceid) {
		this.processinstanceid = processinstanceid;
	}
	public String getProcessid() {
		return processid;
	}
	public void setProcessid(String processid) {
		this.processid = processid;
	}
	public String getProcessinstancename() {
		return processinstancename;
	}
	public void setProcessinstancename(String processinstancename) {
		this.processinstancename = processinstancename;
	}
	public String getOwnerid() {
		return ownerid;
	}
	public void setOwnerid(String ownerid) {
		this.ownerid = ownerid;
	}
	public String getTaskid() {
		return taskid;
	}
	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}
	public String getCreatedtime() {
		return createdtime;
	}
	public void setCreatedtime(String createdtime) {
		this.createdtime = createdtime;
	}
	public String getFinishedtime() {
		return finishedtime;
	}
	public void setFinishedtime(String finishedtime) {
		this.finishedtime = finishedtime;
	}

	@Override
	public String getId() {
		return processinstanceid;
	}

	@Override
	public String getServerNameIdentify() {
		return IConstants.TWF_PROCESSINSTANCES;
	}
}
