/*
 * Stores one categorised key/value entry attached to a process instance, identified by
 * processinstanceid plus objectcode and printed with all four fields.
 */
package cn.com.garvanix.workflow.db.model;

public class WFProcessInstanceData extends AbstractModel {
	
	private String processinstanceid;// 流程实例ID
	private String category;// 分类标识
	private String objectcode;// KEY值
	private String value;// 实际值
	
	public String getProcessinstanceid() {
		return processinstanceid;
	}
	public void setProcessinstanceid(String processinstanceid) {
		this.processinstanceid = processinstanceid;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getObjectcode() {
		return objectcode;
	}
	public void setObjectcode(String objectcode) {
		this.objectcode = objectcode;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	@Override
	public String getServerNameIdentify() {
		return null;
	}
	
	@Override
	public String getId() {
		// Joins the two parts with no separator, so instance p1 with key k gives p1k; category is
		// left out, so two entries that differ only in category share one id.
		return new StringBuilder().append(processinstanceid).append(objectcode).toString();
	}
	

	@Override
	public String toString(){
		return new StringBuilder("[过程实例数据id：").append(processinstanceid)
				.append(",category=").append(category)
				.append(",objectcode=").append(objectcode)
				.append(",value=").append(value)
				.append("]").toString();
	}
	
}
