/*
 * Records, for one activity of a process, whether a performer has been specified; it is identified
 * by activityid alone and prints as three lines.
 */
package cn.com.garvanix.workflow.db.model;

public class WFSpecifyPerformer extends AbstractModel {
	
	private String processid;// 流程ID
	private String activityid;// 活动ID
	private String type;// 类型;1为已指定代理人,其他为未指定代理人
	
	
	public String getActivityid() {
		return activityid;
	}
	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public String getProcessid() {
		return processid;
	}
	public void setProcessid(String processid) {
		this.processid = processid;
	}
	@Override
	public String getServerNameIdentify() {
		return null;
	}
	@Override
	public String getId() {
		// processid is not part of the id, so the same activityid under two processes gives the
		// same id.
		return activityid;
	}
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("processid=").append(processid).append("\n")
			.append("activityid=").append(activityid).append("\n")
			.append("type=").append(typeName()).append("\n");
		return sb.toString();
	}
	
	private String typeName(){
		// Only the exact string 1 counts as specified; null or any other value prints as
		// unspecified.
		if("1".equals(type))
			return "已指定代理人";
		return "未指定代理人";
	}
	
	
}
