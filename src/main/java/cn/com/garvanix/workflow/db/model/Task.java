/*
 * Holds one workflow task row as string fields and plugs it into AbstractModel: getId returns
 * taskid and getServerNameIdentify returns IConstants.TWF_TASK. Equality and hashing both rest on
 * taskid, while equals also matches a bare string against processinstanceid. hasUserCode defers
 * the candidate check to UserManager, passing it the raw candidates string.
 */
package cn.com.garvanix.workflow.db.model;

import cn.com.garvanix.workflow.db.IConstants;
import cn.com.garvanix.workflow.wapi.UserManager;

public class Task extends AbstractModel {
	
	private String taskid;// ID taskid
	private String activityinstanceid;// 活动实例ID
	private String processinstanceid;// 流程实例ID
	private String taskname;// 任务名
	/**
	 * Holds a single assigned user; candidates is a separate string, and hasUserCode looks only at
	 * candidates, not at this field.
	 */
	private String usercode;// 用户编号,被分配的用户,表示任务属于用户。
	private String candidates;// 候选用户编号
	private String shared;// 是否为共享任务
	private String registered;// 是否为签收任务
	private String topic;// 主题
	private String deadline;// deadline
	private String createdtime;// 创建时间
	private String finishedtime;// 完成时间
	private String operationcode;// 操作编号
	private String result;// 审批结果
	private String expired;// 是否超期
	private String url;// 审批页面URL
	private String remark;// 备注
	private String department;// 任务所属部门
	
	public String getTaskid() {
		return taskid;
	}
	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}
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
	public String getTaskname() {
		return taskname;
	}
	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}
	public String getUsercode() {
		return usercode;
	}
	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}
	public String getCandidates() {
		return candidates;
	}
	public void setCandidates(String candidates) {
		this.candidates = candidates;
	}
	public String getShared() {
		return shared;
	}
	public void setShared(String shared) {
		this.shared = shared;
	}
	public String getRegistered() {
		return registered;
	}
	public void setRegistered(String registered) {
		this.registered = registered;
	}
	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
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
	public String getOperationcode() {
		return operationcode;
	}
	public void setOperationcode(String operationcode) {
		this.operationcode = operationcode;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getExpired() {
		return expired;
	}
	public void setExpired(String expired) {
		this.expired = expired;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	/**
	 * Returns null until setTaskid is called, and equals then falls back to identity, so two tasks
	 * without an id are equal only if they are the same object.
	 */
	@Override
	public String getId() {
		return taskid;
	}
	
	@Override
	public boolean equals(Object obj){
		if(obj == null)
			return false;
		// 两个任务按任务id比较；字符串按流程实例id比较（缓存按它查找一个实例的任务）
		if(obj instanceof Task)
			return obj == this || (taskid != null && taskid.equals(((Task) obj).taskid));
		
		// A non-Task argument is compared by calling its own equals with processinstanceid, so a
		// String holding the process instance id matches; when processinstanceid is null a String
		// never matches.
		if(obj.equals(this.processinstanceid))
			return true;
		
		return false;
	}
	
	@Override
	public int hashCode(){
		// Gives 0 for a task with no id; tasks with the same non-null taskid hash alike, in line
		// with the Task branch of equals.
		return taskid == null ? 0 : taskid.hashCode();
	}
	
	@Override
	public String toString(){
		// Status comes from the inherited getStatus, not from a field declared here; the text ends
		// with a newline, so tasks printed one after another each take their own line.
		return new StringBuilder()
				.append("[任务：id=").append(taskid).append("] ")
				.append("[name=").append(taskname).append("] ")
				.append(" [status=").append(getStatus()).append("] ")
				.append(" [usercode=").append(getUsercode()).append("]")
				.append("\n").toString();
	}

	@Override
	public String getServerNameIdentify() {
		return IConstants.TWF_TASK;
	}
	
	/**
	 * True when UserManager finds userCode in the candidates string; the assigned usercode is not
	 * consulted.
	 */
	public boolean hasUserCode(String userCode){
		return UserManager.getInstance().isUserCodeInCandiate(userCode, this.getCandidates());
	}
}
