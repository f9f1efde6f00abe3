/*
 * Maps one named request parameter onto a process attribute with a fallback default value,
 * identified by mappingid followed by urlparamname, with mappingid also given as the second
 * primary column.
 */
package cn.com.garvanix.workflow.db.model;

public class WFMappingParam extends AbstractModel {
	
	private String mappingid;// 映射id
	private String urlparamname;// 前台传入参数名称
	private String processattrname;// 流程属性域
	private String defaultvalue;// 默认值
	public String getMappingid() {
		return mappingid;
	}
	public void setMappingid(String mappingid) {
		this.mappingid = mappingid;
	}
	public String getUrlparamname() {
		return urlparamname;
	}
	public void setUrlparamname(String urlparamname) {
		this.urlparamname = urlparamname;
	}
	public String getProcessattrname() {
		return processattrname;
	}
	public void setProcessattrname(String processattrname) {
		this.processattrname = processattrname;
	}
	public String getDefaultvalue() {
		return defaultvalue;
	}
	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}

	@Override
	public String getServerNameIdentify() {
		return null;
	}
	
	
	@Override
	public String getId() {
		// Concatenates with no separator, and a null part appears as the text null; for example
		// mappingid m1 with urlparamname p gives m1p.
		return new StringBuilder().append(mappingid).append(urlparamname).toString();
	}
	
	@Override
	public String secondPrimaryCol() {
		return mappingid;
	}
}
