/*
 * Day strategy: parses the start as yyyy-MM-dd and adds interval times 86400 seconds, so
 * "2023-03-15" with interval 3 gives "2023-3-18".
 */
package cn.com.garvanix.workflow.common.duration;

/**
 * <p>Title: 提供天计算策略</p>
*/
public class DayCalculatedStrategy extends AstractCalculatedStrategy {

    public DayCalculatedStrategy(String beginTime, String interval) {
        super(beginTime, interval);
      
    }

    protected int getConversion() {   
        return IDurationType.DAY_CONVERSION_SECOND;
    }

    protected String getDateFormatPattern() {
        return IDurationType.DATE_FORMAT_PATTERN_YYYYMMDD;
    }

}
