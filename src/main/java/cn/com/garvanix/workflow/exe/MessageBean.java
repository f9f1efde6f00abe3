/*
 * Carries the business data of one workflow message: process, instance, task, performers, the
 * activities of a move or rollback, parent task, founder, vote result and the next activity's
 * performers. It is a plain holder filled through the four-argument constructor or the setters.
 * Performers are kept as one delimited string that getListPerformer splits on demand, building a
 * new list on each call.
 */
package cn.com.garvanix.workflow.exe;

import cn.com.garvanix.workflow.wapi.IContantsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息携带的业务数据
 */
public class MessageBean {

	private String processId;// 过程ID
	private String processInstanceId;// 过程实例ID
	private String processInstanceName;// 过程实例名称
	private String taskId;// 任务ID
	private String performer;// 执行人，多个用|分隔
	private String activityId;// 活动ID
	private String fromActivityId;// 回退的起始活动ID
	private String toActivityId;// 回退或转移的目标活动ID
	private String parentTaskId;// 父任务ID（子过程）
	private String founder;// 创建人
	private String rollresult;// 投票结果
	/**
	 * Untyped List; the setter stores the reference it is given, so later changes by the caller
	 * show through the getter.
	 */
	private List nextActivityPerformer;// 下一活动的执行人

	public MessageBean() {
	}

	public MessageBean(String processId, String processInstanceId,
			String taskId, String performer) {
		this.processId = processId;
		this.processInstanceId = processInstanceId;
		this.taskId = taskId;
		this.performer = performer;
	}

	/**
	 * 执行人串按|拆分为列表，去掉空项；没有执行人时返回null。
	 */
	public List getListPerformer() {
		if (performer == null)
			return null;
		List result = new ArrayList();
		// The leading backslash makes split's regex read the sign as a literal character, which
		// matters for a sign such as | that is a regex operator.
		String[] codes = performer.split("\\" + IContantsManager.USER_SPLIT_SIGN);
		// With | as the sign, " a| |b " splits into " a", " ", "b ". The blank item is dropped and
		// the others trimmed, giving [a, b]; "|" alone yields nothing and so returns null.
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].trim().length() > 0)
				result.add(codes[i].trim());
		}
		// An empty list is turned into null, so callers need to check for null only, not for
		// emptiness.
		return result.isEmpty() ? null : result;
	}

	public String getProcessId() {
		return processId;
	}
	public void setProcessId(String processId) {
		this.processId = processId;
	}
	public String getProcessInstanceId() {
		return processInstanceId;
	}
	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}
	public String getProcessInstanceName() {
		return processInstanceName;
	}
	public void setProcessInstanceName(String processInstanceName) {
		this.processInstanceName = processInstanceName;
	}
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getPerformer() {
		return performer;
	}
	public void setPerformer(String performer) {
		this.performer = performer;
	}
	public String getActivityId() {
		return activityId;
	}
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}
	public String getFromActivityId() {
		return fromActivityId;
	}
	public void setFromActivityId(String fromActivityId) {
		this.fromActivityId = fromActivityId;
	}
	public String getToActivityId() {
		return toActivityId;
	}
	public void setToActivityId(String toActivityId) {
		this.toActivityId = toActivityId;
	}
	public String getParentTaskId() {
		return parentTaskId;
	}
	public void setParentTaskId(String parentTaskId) {
		this.parentTaskId = parentTaskId;
	}
	public String getFounder() {
		return founder;
	}
	public void setFounder(String founder) {
		this.founder = founder;
	}
	public String getRollresult() {
		return rollresult;
	}
	public void setRollresult(String rollresult) {
		this.rollresult = rollresult;
	}
	public List getNextActivityPerformer() {
		return nextActivityPerformer;
	}
	public void setNextActivityPerformer(List nextActivityPerformer) {
		this.nextActivityPerformer = nextActivityPerformer;
	}
}
