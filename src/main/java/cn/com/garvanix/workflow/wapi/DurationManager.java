package cn.com.garvanix.workflow.wapi;

import cn.com.garvanix.workflow.common.duration.DurationException;
import cn.com.garvanix.workflow.common.duration.IDurationType;
import cn.com.garvanix.workflow.common.duration.db.HolidaysHelper;
import cn.com.garvanix.workflow.commons.Duration;
import cn.com.garvanix.workflow.db.model.Activity;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public final class DurationManager {
	
	private static final  Logger logger=Logger.getLogger(DurationManager.class.getName());
	
	private static DurationManager instance=new DurationManager();
	
	private DurationManager(){
		
	}
	/**
	 * <p>获得管理器的实例</p>
	 * @return DurationManager 管理器
	 */
	public static DurationManager getInstance() {
		return instance;
	}

	/**
	 * <p>根据活动的期限计算截止时间</p>
	 * @param Activity activity 活动对象
	 * @param begintime 开始时间
	 * @return String DeadLine 截至时间字符表示
	 * @see cn.com.garvanix.workflow.db.model.Activity
	 */
	public String getDeadLine(Activity activity,String begintime) {
		
		if(activity!=null) {
			String duration = activity.getDuration();
			//活动期限没有定义
			if(duration == null || duration.trim().length() == 0 || duration.trim().equals("0")) {
				return null;
			}
			else {
				try {
					return new Duration(begintime, activity.getDuration(), activity.getDurationunit(), activity.getDeadlinemode()).getDeadLine();	
				} catch (DurationException e) {
					logger.warn("[ getDuration(Activity) ] 获取截止时间有误！");
					return null;
				} 
			}
		}
		else
			return null;
	}
	
	/**
	 * 获取截止期限.
	 * @param activity Activity
	 * @return String
	 */
	public String getDeadLine(Activity activity) {
		// 开始时间带时分秒，按小时计算时需要；其他单位只读取日期部分
		return  getDeadLine(activity,new SimpleDateFormat(IDurationType.DATE_FORMAT_PATTERN_YYYYMMDD_HHmmss).format(new Date())) ;
	}
	
	/**
	 * <p>保存节假日到数据库</p>
	 * @param years 一段时间中的年
	 * @param months 一段时间中的月
	 * @param days 一段时间中的日
	 * @param holidaysArr 节假日数组
	 * @return
	 * @throws SQLException
	 */
	public int setHolidaysToDB(String years,String months,String days,String[] holidaysArr)throws SQLException{
		return HolidaysHelper.getInstance().setHolidaysToDB(years, months, days, holidaysArr);
	}
	
}
