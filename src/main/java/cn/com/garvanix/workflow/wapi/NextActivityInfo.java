/*
 * Plain data holder for an activity that may come next: one getter and setter per field, no checks
 * and no defaults beyond Java's. Callers fill it in and read it back as a whole.
 */
package cn.com.garvanix.workflow.wapi;

import java.util.List;

/**
 * 下一活动节点的信息
 */
public class NextActivityInfo {

	private String activityid;// 活动ID
	private String name;// 活动名称
	private String type;// 活动类型
	private String taskmode;// 任务模式
	private String description;// 描述
	/**
	 * Raw List: nothing here fixes the element type, so readers must know what the filling code
	 * put in.
	 */
	private List performers;// 参与者
	/**
	 * The accessor pair uses this same spelling, so bean-style property lookups must use
	 * sepcialPerformer as written; it defaults to false.
	 */
	private boolean sepcialPerformer;// 是否指定参与者

	public String getActivityid() {
		return activityid;
	}
	public void setActivityid(String activityid) {
		this.activityid = activityid;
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
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public List getPerformers() {
		return performers;
	}
	public void setPerformers(List performers) {
		this.performers = performers;
	}
	public boolean isSepcialPerformer() {
		return sepcialPerformer;
	}
	public void setSepcialPerformer(boolean sepcialPerformer) {
		this.sepcialPerformer = sepcialPerformer;
	}
}
