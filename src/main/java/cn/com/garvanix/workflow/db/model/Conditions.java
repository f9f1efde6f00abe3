/*
 * Bean for one transition condition row: a left variable name, an operator, and either a constant
 * or a right variable name to compare with, all as strings. It is keyed by condition id, keeps the
 * default null second key and uses IConstants.TWF_CONDITIONS as its server identifier.
 */
package cn.com.garvanix.workflow.db.model;

import cn.com.garvanix.workflow.db.IConstants;

/**
 * 转移弧条件
 */
public class Conditions extends AbstractModel {
	
	private String conditionid;// 条件ID
	private String processid;// 流程ID
	private String varname;// 左侧变量名
	private String operator;// 操作符
	/**
	 * Selects whether conditionvalue or rvarname is the right-hand side; this class stores both
	 * and does not check that the matching one is filled.
	 */
	private String valuetype;// 值类型：1 常量，2 变量
	private String conditionvalue;// 常量值
	private String rvarname;// 右侧变量名
	
	public String getConditionid() {
		return conditionid;
	}
	public void setConditionid(String conditionid) {
		this.conditionid = conditionid;
	}
	public String getProcessid() {
		return processid;
	}
	public void setProcessid(String processid) {
		this.processid = processid;
	}
	public String getVarname() {
		return varname;
	}
	public void setVarname(String varname) {
		this.varname = varname;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public String getValuetype() {
		return valuetype;
	}
	public void setValuetype(String valuetype) {
		this.valuetype = valuetype;
	}
	public String getConditionvalue() {
		return conditionvalue;
	}
	public void setConditionvalue(String conditionvalue) {
		this.conditionvalue = conditionvalue;
	}
	public String getRvarname() {
		return rvarname;
	}
	public void setRvarname(String rvarname) {
		this.rvarname = rvarname;
	}

	@Override
	public String getId() {
		return conditionid;
	}

	@Override
	public String getServerNameIdentify() {
		return IConstants.TWF_CONDITIONS;
	}
}
