/*
 * Bean for one delegation row: from which user to which user, whether for all processes or one,
 * and the start and end times, all as strings. It is keyed by its id field, keeps the default null
 * second key and names IConstants.TWF_DEVOLVEON as its server identifier.
 */
package cn.com.garvanix.workflow.db.model;

import cn.com.garvanix.workflow.db.IConstants;

/**
 * 委托
 */
public class DevolveOn extends AbstractModel {
	
	private String id;// 委托ID
	private String fromuser;// 委托人
	private String touser;// 被委托人
	private String type;// 类型：1 全部委托，2 按流程委托
	/**
	 * Relevant only when type selects delegation by process; this class stores it either way.
	 */
	private String processid;// 流程ID
	private String starttime;// 开始时间
	private String endtime;// 结束时间
	
	@Override
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFromuser() {
		return fromuser;
	}
	public void setFromuser(String fromuser) {
		this.fromuser = fromuser;
	}
	public String getTouser() {
		return touser;
	}
	public void setTouser(String touser) {
		this.touser = touser;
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
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}


	@Override
	public String getServerNameIdentify() {
		return IConstants.TWF_DEVOLVEON;
	}
}
