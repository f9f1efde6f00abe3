/*
 * Bean for one shift-history row, recording a move from one activity instance to another through a
 * transition, with the task and performer involved. It has no id column of its own, uses the
 * process instance id as second key and names IConstants.TWF_SHIFTHISTORY as its server
 * identifier.
 */
package cn.com.garvanix.workflow.db.model;

import cn.com.garvanix.workflow.db.IConstants;

/**
 * 节点转移历史
 */
public class ShiftHistory extends AbstractModel {
	
	private String fromactinsid;// 转出活动ID
	private String performerid;// 执行人
	private String toactinsid;// 转入活动ID
	private String transitionid;// 转移弧ID
	private String taskid;// 任务ID
	private String processinstanceid;// 流程实例ID
	
	public String getFromactinsid() {
		return fromactinsid;
	}
	public void setFromactinsid(String fromactinsid) {
		this.fromactinsid = fromactinsid;
	}
	public String getPerformerid() {
		return performerid;
	}
	public void setPerformerid(String performerid) {
		this.performerid = performerid;
	}
	public String getToactinsid() {
		return toactinsid;
	}
	public void setToactinsid(String toactinsid) {
		this.toactinsid = toactinsid;
	}
	public String getTransitionid() {
		return transitionid;
	}
	public void setTransitionid(String transitionid) {
		this.transitionid = transitionid;
	}
	public String getTaskid() {
		return taskid;
	}
	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}
	public String getProcessinstanceid() {
		return processinstanceid;
	}
	public void setProcessinstanceid(String processinstanceid) {
		this.processinstanceid = processinstanceid;
	}

	@Override
	public String getId() {
		// Joins six fields without separators, each null appended as "null". Two rows equal in all
		// six fields get the same id, and different splits of the same characters can too.
		return new StringBuilder().append(processinstanceid).append(fromactinsid).append(toactinsid)
				.append(transitionid).append(taskid).append(performerid).toString();
	}

	@Override
	public String getServerNameIdentify() {
		return IConstants.TWF_SHIFTHISTORY;
	}

	@Override
	public String secondPrimaryCol() {
		return processinstanceid;
	}
}
