/*
 * Bean for one process variable definition: process id, variable name and initial value. Its id
 * trims and upper-cases both parts before joining them, so process " p1 " with name "days" gives
 * "P1DAYS"; a null part becomes "NULL" through String.valueOf.
 */
package cn.com.garvanix.workflow.db.model;

/**
 * 流程变量定义
 */
public class WFVariable extends AbstractModel {
	
	private String processid;// 流程ID
	private String name;// 变量名
	private String initialvalue;// 初始值
	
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
	public String getInitialvalue() {
		return initialvalue;
	}
	public void setInitialvalue(String initialvalue) {
		this.initialvalue = initialvalue;
	}

	@Override
	public String getId() {
		// 与 VariableManager 的键相同：两部分各自去空格并大写
		return new StringBuilder(String.valueOf(processid).trim().toUpperCase()).append(String.valueOf(name).trim().toUpperCase()).toString();
	}

	@Override
	public String getServerNameIdentify() {
		return null;
	}
}
