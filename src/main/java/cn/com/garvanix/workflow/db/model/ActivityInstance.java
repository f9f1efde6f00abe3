/*
 * Bean for one activity instance row: which activity of which process instance it runs, plus its
 * duration, deadline, creation and finish times and current task count, all as strings. It is
 * keyed by its own id, uses the process instance id as second key and names
 * IConstants.TWF_ACTIVITYINSTANCE as its server identifier.
 */
package cn.com.garvanix.workflow.db.model;

import cn.com.garvanix.workflow.db.IConstants;

/**
 * 活动实例
 */
public class ActivityInstance extends AbstractModel {
	
	private String activityinstanceid;// 活动实例ID
	private String processinstanceid;// 流程实例ID
	private String activityid;// 活动ID
	private String duration;// 期限
	private String deadline;// 截止时间
	private String createdtime;// 创建时间
	private String finishedtime;// 完成时间
	/**
	 * Kept as a string, so anything that counts tasks must parse it; a null value was never set or
	 * came from a null column.
	 */
	private String curtaskcount;// 当前任务数
	
	public String getActivityinstanceid() {
		return activityinstanceid;
	}
	public void setActivityinstanceid(String activityinstanceid) {
		this.activityinstanceid = activityinstanceid;
	}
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
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getDeadline() {
		return deadline;
	}
	public void setDeadline(String deadline) {
		this.deadline = deadline;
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
	public String getCurtaskcount() {
		return curtaskcount;
	}
	public void setCurtaskcount(String curtaskcount) {
		this.curtaskcount = curtaskcount;
	}

	@Override
	public String getId() {
		return activityinstanceid;
	}

	@Override
	public String getServerNameIdentify() {
		return IConstants.TWF_ACTIVITYINSTANCE;
	}

	/**
	 * Because the second key is the process instance id, equals("PI1") is true for every activity
	 * instance of PI1.
	 */
	@Override
	public String secondPrimaryCol() {
		return processinstanceid;
	}
}
