/*
 * Upper-case column type names for the mapping files, and the DATE value that is emitted unquoted.
 */
package cn.com.garvanix.workflow.db.ormapping;

public interface BeanMappingType {
	
	/**
	 * 表字段类型:String
	 */
	public static final String COLUMS_TYPE_STRING = "STRING";
	/**
	 * 表字段类型:DATE
	 */
	public static final String COLUMS_TYPE_DATE = "DATE";
	
	public static final String COLUMS_TYPE_DATE_DEFAULT_SYSTEM="SYSDATE"; 
}
