/*
 * Bean for one performer definition: the activity and process it belongs to, the performer type, a
 * code or expression and a variable value type. Its id is the activity id, so two performer rows
 * for one activity share an id, and in an id-keyed map such as WFResultSet builds the later row
 * replaces the earlier. It has no server identifier.
 */
package cn.com.garvanix.workflow.db.model;

/**
 * 活动执行者定义
 */
public class Performer extends AbstractModel {
	
	private String activityid;// 活动ID
	private String processid;// 流程ID
	private String performertype;// 执行者类型
	private String performercode;// 执行者编号或表达式
	private String varvaluetype;// 变量值类型
	private String processInstanceId;// 流程实例ID（非表字段）
	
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
	public String getPerformertype() {
		return performertype;
	}
	public void setPerformertype(String performertype) {
		this.performertype = performertype;
	}
	public String getPerformercode() {
		return performercode;
	}
	public void setPerformercode(String performercode) {
		this.performercode = performercode;
	}
	public String getVarvaluetype() {
		return varvaluetype;
	}
	public void setVarvaluetype(String varvaluetype) {
		this.varvaluetype = varvaluetype;
	}
	public String getProcessInstanceId() {
		return processInstanceId;
	}
	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	@Override
	public String getId() {
		return activityid;
	}

	@Override
	public String getServerNameIdentify() {
		return null;
	}
}
