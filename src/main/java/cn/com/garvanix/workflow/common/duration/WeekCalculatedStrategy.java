/*
 * Week strategy: replaces the day calculation by moving the DATE field forward by interval times
 * 7, and returns that same result for workday mode, so non-workdays are not skipped. Parse
 * failures are logged and give null.
 */
package cn.com.garvanix.workflow.common.duration;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

/**
 * <p>Title: 提供周计算策略</p>
*/
public class WeekCalculatedStrategy extends AstractCalculatedStrategy {
	private static Logger logger = Logger.getLogger(
			WeekCalculatedStrategy.class.getName());

    public WeekCalculatedStrategy(String beginTime, String interval) {
        super(beginTime, interval);
    }

    protected int getConversion() {
        return IDurationType.WEEK_CONVERSION_DAY;
    }

    protected String getDateFormatPattern() {
       return IDurationType.DATE_FORMAT_PATTERN_YYYYMMDD;
    }

    public String getDealLineOfDay() {
        Calendar calendar =  new GregorianCalendar();
        try {
        	int intervalEnd = Integer.parseInt(interval);
        	calendar.setTime(formatBeginTime().getTime());
        	// Zero or negative intervals leave the start unchanged. "2023-03-15" with interval 2
        	// becomes "2023-3-29", rolling into later months when needed.
        	if (intervalEnd>0){
        		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE)+intervalEnd*getConversion());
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
