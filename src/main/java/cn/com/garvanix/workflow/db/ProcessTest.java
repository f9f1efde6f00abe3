/*
 * Loads the data-load settings, constructs the workflow client once, then removes those settings
 * again, in that order.
 */
package cn.com.garvanix.workflow.db;

import cn.com.garvanix.workflow.db.datamodel.DataLoadProperties;
import cn.com.garvanix.workflow.wapi.WFClient;

public class ProcessTest {
	

	public static void main(String[] args) throws Exception {
		DataLoadProperties.getInstance().init();
		new WFClient();
		DataLoadProperties.getInstance().removeAll();

	}
}
