/*
 * Contract for getting a bean's insert, update and delete SQL, plus the two reserved property keys
 * naming the table and key column; every other key in the file is a column.
 */
package cn.com.garvanix.workflow.db.ormapping;

public interface IBeanMapping {
	/**
	 * 获取Bean插入SQL
	 */
	public String getInsertSQL() throws BeanMappingException;
	
	/**
	 * 获取Bean更新SQL
	 */
	public String getUpdateSQL() throws BeanMappingException;
	
	/**
	 * 获取Bean删除SQL
	 */
	public String getDeleteSQL() throws BeanMappingException; 
	
	/**
	 * 属性配置文件，表名的key
	 */
	public static final String TABLENAME = "TABLENAME";
	
	/**
	 * 属性配置文件，表关键字的key
	 */
	public static final String TABLE_KEY = "KEY";
	
}
