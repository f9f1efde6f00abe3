/*
 * Bean for one activity definition row: its process, type, task mode, completion rate, callback
 * class, subprocess and deadline settings, all held as strings. Its id is the activity id and its
 * second key joins process id and type. It has no operation server identifier.
 */
package cn.com.garvanix.workflow.db.model;

/**
 * 活动定义
 */
public class Activity extends AbstractModel {
	
	private String activityid;// 活动ID
	private String processid;// 流程ID
	private String name;// 活动名称
	private String type;// 活动类型
	private String taskmode;// 任务模式：1 共享任务，2 每人一个任务，3 投票
	/**
	 * Stored as text; nothing in this class checks that it lies between 0 and 100.
	 */
	private String requiredrate;// 完成比例（%）
	private String callbackclass;// 业务回调类
	private String subprocessid;// 子流程ID
	private String duration;// 期限
	private String durationunit;// 期限单位
	private String deadlinemode;// 期限模式
	private String description;// 描述
	
	public String getActivityid() {
		return activityid;
	}
	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}
	public String getProcessid() {
		return processid;
	}
	public void setProcessid(String processid) {
		this.processid = processid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTaskmode() {
		return taskmode;
	}
	public void setTaskmode(String taskmode) {
		this.taskmode = taskmode;
	}
	public String getRequiredrate() {
		return requiredrate;
	}
	public void setRequiredrate(String requiredrate) {
		this.requiredrate = requiredrate;
	}
	public String getCallbackclass() {
		return callbackclass;
	}
	public void setCallbackclass(String callbackclass) {
		this.callbackclass = callbackclass;
	}
	public String getSubprocessid() {
		return subprocessid;
	}
	public void setSubprocessid(String subprocessid) {
		this.subprocessid = subprocessid;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getDurationunit() {
		return durationunit;
	}
	public void setDurationunit(String durationunit) {
		this.durationunit = durationunit;
	}
	public String getDeadlinemode() {
		return deadlinemode;
	}
	public void setDeadlinemode(String deadlinemode) {
		this.deadlinemode = deadlinemode;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getId() {
		return activityid;
	}

	@Override
	public String getServerNameIdentify() {
		// With a null identifier, getServer() passes null to OperationServerFactory.
		return null;
	}

	@Override
	public String secondPrimaryCol() {
		// Plain concatenation with no separator: process "P1" with type "2" gives "P12", and a
		// null part is appended as the text "null", so "P1" with a null type gives "P1null".
		// Process "P1" with type "23" and process "P12" with type "3" produce the same key.
		return new StringBuilder().append(processid).append(type).toString();
	}
}
