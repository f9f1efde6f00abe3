/*
 * Bean mapping an activity of a process to a page URL. Its id is process id followed by activity
 * id, not the mapping id, so "P1" and "A1" give "P1A1" and each activity of a process holds one
 * entry in an id-keyed map. It has no second key and no server identifier.
 */
package cn.com.garvanix.workflow.db.model;

/**
 * 活动页面映射
 */
public class WFMapping extends AbstractModel {
	
	private String mappingid;// 映射ID
	private String processid;// 流程ID
	private String activityid;// 活动ID
	private String url;// 页面URL
	
	public String getMappingid() {
		return mappingid;
	}
	public void setMappingid(String mappingid) {
		this.mappingid = mappingid;
	}
	public String getProcessid() {
		return processid;
	}
	public void setProcessid(String processid) {
		this.processid = processid;
	}
	public String getActivityid() {
		return activityid;
	}
	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String getId() {
		return new StringBuilder().append(processid).append(activityid).toString();
	}

	@Override
	public String getServerNameIdentify() {
		return null;
	}
}
