/*
 * Bean for one user row: code and name as strings, keyed by user code, with no second key and no
 * server identifier, so getServer() passes null to OperationServerFactory.
 */
package cn.com.garvanix.workflow.db.model;

/**
 * 用户
 */
public class User extends AbstractModel {
	
	private String usercode;// 用户编号
	private String username;// 用户名
	
	public String getUsercode() {
		return usercode;
	}
	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public String getId() {
		return usercode;
	}

	@Override
	public String getServerNameIdentify() {
		return null;
	}
}
