/*
 * Hour strategy: parses the start with a time part and adds interval times 3600 seconds, so
 * "2023-03-15 08:00:00" with interval 5 gives "2023-3-15 13:0:0".
 */
package cn.com.garvanix.workflow.common.duration;

/**
 * <p>Title: 提供小时计算策略</p>
*/
public class HourCalculatedStrategy extends AstractCalculatedStrategy {

    public HourCalculatedStrategy(String beginTime, String interval) {
        super(beginTime, interval);
    }

    protected int getConversion() {
        return IDurationType.HOUR_CONVERSION_SECOND;
    }

    protected String getDateFormatPattern() {
       return IDurationType.DATE_FORMAT_PATTERN_YYYYMMDD_HHmmss;
    }

}
