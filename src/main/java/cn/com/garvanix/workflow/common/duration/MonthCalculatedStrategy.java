/*
 * Month strategy: replaces the day calculation by advancing the MONTH field by the interval, and
 * returns that same result for workday mode, so holidays are not consulted. A null or non-numeric
 * interval, or an unparsable start, is logged and gives null.
 */
package cn.com.garvanix.workflow.common.duration;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

/**
 * <p>Title: 提供月计算策略</p>
*/
public class MonthCalculatedStrategy extends AstractCalculatedStrategy {
	private static Logger logger = Logger.getLogger(
			MonthCalculatedStrategy.class.getName());

    public MonthCalculatedStrategy(String beginTime, String interval) {
        super(beginTime, interval);
    }

    protected int getConversion() {
        return 1;
    }

    protected String getDateFormatPattern() {
        return IDurationType.DATE_FORMAT_PATTERN_YYYYMMDD;
    }

    public String getDealLineOfDay() {
        Calendar calendar = new GregorianCalendar();
        
        try {
            int intervalEnd = Integer.parseInt(interval);
            calendar.setTime(formatBeginTime().getTime());
            // Zero or negative intervals return the start date itself. "2023-11-15" with interval
            // 2 rolls over to "2024-1-15".
            if (intervalEnd>0){
            	calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH)+intervalEnd * getConversion());
            }
            return getStringDate(calendar,getDateFormatPattern());
        } catch (Exception e) {
        	logger.error("\n"+e.toString());
        }
        return null;
    }

    public String getDealLineOfWorkday() throws DurationException {
        return getDealLineOfDay();
    }
}
