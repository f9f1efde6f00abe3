/*
 * Renders the driver class, URL and user name from the given Properties as a boxed text block for
 * logging, always showing the password as a fixed row of asterisks.
 */
package cn.com.garvanix.workflow.db;

import java.util.Properties;

/**
 * 此类用于打印Datasource的连接状况
 *
 */
public class WFDataSourceHelper {
	private Properties p = null;
	
	public WFDataSourceHelper(Properties p){
		this.p = p;
	}
	@Override
	public String toString(){
		// p must be non-null or this throws NullPointerException; a missing key's value is
		// appended as the text "null".
		StringBuffer buffer = new StringBuffer();
		buffer.append("\n").append("*****************DB配置信息*********************\n")
			.append("* driver=").append(p.getProperty(DBContains.DRIVER_CLASS_NAME)).append("       *").append("\n")
			.append("* url=").append(p.getProperty(DBContains.URL)).append("  *").append("\n")
			.append("* username=").append(p.getProperty(DBContains.USER_NAME)).append("                                 *").append("\n")
			.append("* password=").append("******").append("                                 *").append("\n")
			.append("************************************************");
		return buffer.toString();
	}
}
