/*
 * Computes a deadline counted in whole years. It parses the interval, adds that many years to the
 * begin time parsed by the base class, and formats the result with a year-month-day pattern. The
 * workday variant returns the same value. Any parse or format failure is logged and yields null.
 */
package cn.com.garvanix.workflow.common.duration;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

public class YearCalculatedStrategy extends AstractCalculatedStrategy  {
	private static Logger logger = Logger.getLogger(YearCalculatedStrategy.class.getName());
	public YearCalculatedStrategy(String begintime,String interval) {
		super(begintime,interval);
	}
	protected int getConversion() {
		return IDurationType.DAY_CONVERSION_SECOND;
	}
	protected String getDateFormatPattern() {
		return IDurationType.DATE_FORMAT_PATTERN_YYYYMMDD;
	}

	public String getDealLineOfDay() {
		Calendar ca = new GregorianCalendar();
		try {
			int intInterval = Integer.parseInt(interval);
			ca.setTime(formatBeginTime().getTime());

			// A zero or negative interval leaves the year unchanged, so "-1" returns the begin
			// date itself.
			if (intInterval > 0) {
				ca.set(Calendar.YEAR, ca.get(Calendar.YEAR) + intInterval);
			}
			return getStringDate(ca, getDateFormatPattern());
		} catch (Exception e) {
			logger.error("\n" + e.toString());
		}
		return null;
	}
	public String getDealLineOfWorkday() throws DurationException {
		return getDealLineOfDay();
	}
}
