/*
 * Bean for one process definition row: id, name and callback class as strings, keyed by process
 * id, with no second key and no server identifier, so getServer() passes null to
 * OperationServerFactory.
 */
package cn.com.garvanix.workflow.db.model;

/**
 * 流程定义
 */
public class WFProcess extends AbstractModel {
	
	private String processid;// 流程ID
	private String name;// 流程名称
	private String callbackclass;// 业务回调类
	
	public String getProcessid() {
		return processid;
	}
	public void setProcessid(String processid) {
		this.processid = processid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCallbackclass() {
		return callbackclass;
	}
	public void setCallbackclass(String callbackclass) {
		this.callbackclass = callbackclass;
	}

	@Override
	public String getId() {
		return processid;
	}

	@Override
	public String getServerNameIdentify() {
		return null;
	}
}
