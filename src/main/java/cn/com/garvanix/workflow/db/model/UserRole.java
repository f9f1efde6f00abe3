/*
 * Bean linking a role to a user. Its id joins role code and user code without a separator, so role
 * "R1" and user "U1" give "R1U1". It has no second key and no server identifier.
 */
package cn.com.garvanix.workflow.db.model;

/**
 * 用户角色
 */
public class UserRole extends AbstractModel {
	
	private String rolecode;// 角色编号
	private String usercode;// 用户编号
	
	public String getRolecode() {
		return rolecode;
	}
	public void setRolecode(String rolecode) {
		this.rolecode = rolecode;
	}
	public String getUsercode() {
		return usercode;
	}
	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	@Override
	public String getId() {
		return new StringBuilder().append(rolecode).append(usercode).toString();
	}

	@Override
	public String getServerNameIdentify() {
		return null;
	}
}
