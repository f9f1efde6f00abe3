/*
 * Bean marking one activity as running in a process instance. Its id joins instance id and
 * activity id with no separator, so "PI1" and "A2" give "PI1A2". Its second key is the instance id
 * and its server identifier is IConstants.TWF_RUNNINGACTIVITYINSTANCES.
 */
package cn.com.garvanix.workflow.db.model;

import cn.com.garvanix.workflow.db.IConstants;

/**
 * 正在运行的活动
 */
public class RunningActivityInstance extends AbstractModel {
	
	private String processinstanceid;// 流程实例ID
	private String activityid;// 活动ID
	
	public String getProcessinstanceid() {
		return processinstanceid;
	}
	public void setProcessinstanceid(String processinstanceid) {
		this.processinstanceid = processinstanceid;
	}
	public String getActivityid() {
		return activityid;
	}
	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}

	@Override
	public String getId() {
		return new StringBuilder().append(processinstanceid).append(activityid).toString();
	}

	@Override
	public String getServerNameIdentify() {
		return IConstants.TWF_RUNNINGACTIVITYINSTANCES;
	}

	@Override
	public String secondPrimaryCol() {
		return processinstanceid;
	}
}
