/*
 * Carries the inputs and results of one task-creation call between the factory, the creators and
 * their follow-up step. Callers fill in the activity, activity instance, performers and
 * transaction, plus optional name, founder and taskid. The base creator writes the built task list
 * into tasks before nextProcess reads it.
 */
package cn.com.garvanix.workflow.wapi.impl.task;

import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.db.model.Activity;
import cn.com.garvanix.workflow.db.model.ActivityInstance;

import java.util.List;

public class TaskContext {
	/**
	 * 要创建任务的活动节点
	 */
	private Activity activity = null;
	
	/**
	 * 任务所属的活动实例
	 */
	private ActivityInstance actInstance = null;
	
	/**
	 * 任务的参与者的列表，可能为null
	 */
	private List performers = null;
	
	/**
	 * 产生的任务列表
	 */
	private List tasks = null;
	
	/**
	 * 处理中使用的事务，创建任务时不能为null
	 */
	private VWFTransaction transaction = null;
	
	/**
	 * Copied into each task's name by initBasicTaskInfo.
	 */
	private String taskName = null;
	
	/**
	 * Stored as each created task's remark.
	 */
	private String founder = null;
	/**
	 * Stored as each task's topic, not as the task's own id, which is generated fresh for every
	 * task.
	 */
	private String taskid = null;
	
	
	public TaskContext(Activity activity, ActivityInstance actInstance,
			List performers, VWFTransaction transaction) {
		super();
		this.activity = activity;
		this.actInstance = actInstance;
		this.performers = performers;
		this.transaction = transaction;
	}

	/**
	 * Leaves every field null; createTasks fails until the activity, activity instance and
	 * transaction are set.
	 */
	public TaskContext(){}
	
	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public ActivityInstance getActInstance() {
		return actInstance;
	}

	public void setActInstance(ActivityInstance actInstance) {
		this.actInstance = actInstance;
	}

	public List getPerformers() {
		return performers;
	}

	public void setPerformers(List performers) {
		this.performers = performers;
	}

	public VWFTransaction getTransaction() {
		return transaction;
	}

	public void setTransaction(VWFTransaction transaction) {
		this.transaction = transaction;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public List getTasks() {
		return tasks;
	}

	public void setTasks(List tasks) {
		this.tasks = tasks;
	}

	public String getFounder() {
		return founder;
	}

	public void setFounder(String founder) {
		this.founder = founder;
	}

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}
}
