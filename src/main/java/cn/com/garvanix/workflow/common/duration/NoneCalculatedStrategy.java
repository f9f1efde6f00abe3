/*
 * Strategy for no deadline: both methods log an info message and return null without reading any
 * input.
 */
package cn.com.garvanix.workflow.common.duration;

import org.apache.log4j.Logger;

/**
 * <p>Title: 不设置截止日期，返回空值</p>
*/
public class NoneCalculatedStrategy implements IDurationCalculatedStrategy {
	private static Logger logger = Logger.getLogger(
			NoneCalculatedStrategy.class.getName());

    public String getDealLineOfDay() {
    	logger.info("无截至时间计算策略模式");
        return null;
    }

    public String getDealLineOfWorkday() {
    	logger.info("无截至时间计算策略模式");
        return null;
    }
}
