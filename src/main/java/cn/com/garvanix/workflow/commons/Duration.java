/*
 * Holds a task's begin time, interval, unit and work mode, and picks a calculation strategy from
 * the unit at construction. Deadline requests are delegated to that strategy. getDeadLine chooses
 * between calendar-day and workday calculation according to the work mode. setStrategy can later
 * replace the strategy, but the begin time and interval it was built from stay fixed.
 */
package cn.com.garvanix.workflow.commons;

import cn.com.garvanix.workflow.common.duration.DayCalculatedStrategy;
import cn.com.garvanix.workflow.common.duration.DurationException;
import cn.com.garvanix.workflow.common.duration.HourCalculatedStrategy;
import cn.com.garvanix.workflow.common.duration.IDurationCalculatedStrategy;
import cn.com.garvanix.workflow.common.duration.IDurationType;
import cn.com.garvanix.workflow.common.duration.MonthCalculatedStrategy;
import cn.com.garvanix.workflow.common.duration.NoneCalculatedStrategy;
import cn.com.garvanix.workflow.common.duration.WeekCalculatedStrategy;
import cn.com.garvanix.workflow.common.duration.YearCalculatedStrategy;

import java.util.Calendar;

/**
 * 工作持续时间
 */
public class Duration  implements IDurationCalculatedStrategy{
	/**开始工作时间*/
	final String beginTime;
	/**工作持续时间*/
	final String interval;
	/**单位*/
	final String unit;
	/**工作模式*/
	final String workmode;
	/**具体的持续时间计算方法 */
	private IDurationCalculatedStrategy strategy = new NoneCalculatedStrategy();
	public Duration(String beginTime,String interval,String unit,String workmode){
		this.beginTime = beginTime;
		this.interval = interval;
		this.unit = unit;
		this.workmode = workmode;
		// This must run after beginTime and interval are assigned, because the chosen strategy
		// copies them; it replaces the default from the field initializer.
		strategy = getStrategyByType(unit);
	}
	
	public IDurationCalculatedStrategy getStrategy() {
		return strategy;
	}
	public void setStrategy(IDurationCalculatedStrategy strategy) {
		this.strategy = strategy;
	}
	private IDurationCalculatedStrategy getStrategyByType(String strategyType) {
		// A null, blank or unrecognised unit gives NoneCalculatedStrategy, so no exception arises
		// here.
		if (strategyType == null || strategyType.trim().length() <= 0) {
			return new NoneCalculatedStrategy();
		}
		if (strategyType.trim().equals(IDurationType.DURATION_UNIT_HOUR)) {
			return new HourCalculatedStrategy(beginTime,interval);
		} else if (strategyType.trim().equals(IDurationType.DURATION_UNIT_DAY)) {
			return new DayCalculatedStrategy(beginTime,interval);
		} else if (strategyType.trim().equals(IDurationType.DURATION_UNIT_WEEK)) {
			return new WeekCalculatedStrategy(beginTime,interval);
		} else if (strategyType.trim().equals(IDurationType.DURATION_UNIT_MONTH)) {
			return new MonthCalculatedStrategy(beginTime,interval);
		} else if (strategyType.trim().equals(IDurationType.DURATION_UNIT_YEAR)) {
			return new YearCalculatedStrategy(beginTime,interval);
		} else {
			return new NoneCalculatedStrategy();
		}
	}
	
	public String getDealLineOfDay() throws DurationException {
		return strategy.getDealLineOfDay();
	}

	public String getDealLineOfWorkday() throws DurationException {
		return strategy.getDealLineOfWorkday();
	}
	
	/**
	 * Prints year, month (shifted from zero-based), day, hour, minute and second with Chinese unit
	 * characters to standard output.
	 */
	public void prt(Calendar c) {
		String s = null;
		s = c.get(Calendar.YEAR) + "\u5e74"; 
		s += (c.get(Calendar.MONTH) + 1) + "\u6708";
		s += c.get(Calendar.DATE) + "\u65e5 ";
		s += c.get(Calendar.HOUR_OF_DAY) + "\u65f6";
		s += c.get(Calendar.MINUTE) + "\u5206";
		s += c.get(Calendar.SECOND) + "\u79d2";
		System.out.println(s);
	}
	public String getDeadLine() throws DurationException {
		// A null or unrecognised mode throws DurationException. Worktime mode and the custom-day
		// mode both use the workday calculation.
		if(workmode == null) {
			throw new DurationException("\u8f93\u5165\u7684\u5de5\u4f5c\u6a21\u5f0f\u4e3anull\uff01");
		} else if(workmode.trim().equals(IDurationType.DEADLINE_MODE_DAY)) {
			return this.getDealLineOfDay();
		} else if(workmode.trim().equals(IDurationType.DEADLINE_MODE_WORKTIME)) {
			return this.getDealLineOfWorkday();
		} else if(workmode.trim().equals(IDurationType.DEADLINE_CUSTON_MODE_DAY)) {
			return this.getDealLineOfWorkday();
		} else {
			throw new DurationException("\u8f93\u5165\u7684\u5de5\u4f5c\u6a21\u5f0f\u4e3a\u975e\u6cd5\u6a21\u5f0f\uff01");
		}
	}
}
