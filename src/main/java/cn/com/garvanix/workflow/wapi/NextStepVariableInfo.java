/*
 * A plain holder describing one outgoing transition toward the next step. It carries the
 * transition's id and name, the performer variable and its type, the next node's variables as a
 * Set, and the resolved performers. Each field has a getter and setter, and no values are checked.
 */
package cn.com.garvanix.workflow.wapi;

import java.util.Set;

public class NextStepVariableInfo {
	/** 输出路名称 */
	private String description;
	/** 输出路ID */
	private String transitionId;
	/** 执行人变量 */
	private String performVar;
	/** 执行人类型 */
	private String performVarType;
	/** 下一节点的变量 */
	private Set transitionVar;
	/** 执行人 */
	private String performers;
	public String getPerformers() {
		return performers;
	}
	public void setPerformers(String performers) {
		this.performers = performers;
	}
	public Set getTransitionVar() {
		return transitionVar;
	}
	public void setTransitionVar(Set transitionVar) {
		this.transitionVar = transitionVar;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPerformVar() {
		return performVar;
	}
	public void setPerformVar(String performVar) {
		this.performVar = performVar;
	}
	
	/**
	 * 重写toString
	 */
	public String toString(){
		// Builds a newline-separated name=value listing; null fields print as "null".
		StringBuffer sb = new StringBuffer();
		sb.append("description=" + description + "\n")
		  .append("performVar=" + performVar + "\n")
		  .append("performVarType=" + performVarType + "\n")
		  .append("transitionVar=" + transitionVar + "\n")
		  .append("performers=" + performers + "\n");
		
		return sb.toString();
	}
	public String getPerformVarType() {
		return performVarType;
	}
	public void setPerformVarType(String performVarType) {
		this.performVarType = performVarType;
	}
	public String getTransitionId() {
		return transitionId;
	}
	public void setTransitionId(String transitionId) {
		this.transitionId = transitionId;
	}
}
