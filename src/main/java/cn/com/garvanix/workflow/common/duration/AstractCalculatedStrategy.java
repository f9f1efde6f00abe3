/*
 * Subclasses supply a per-unit factor and a parse pattern. This class parses the start text, adds
 * interval times the factor to the seconds field, and formats the result. getDealLineOfDay adds
 * the span directly. getDealLineOfWorkday first moves the start to a workday, then extends the end
 * by a day for each non-workday it passes, asking HolidaysHelper about each day.
 */
package cn.com.garvanix.workflow.common.duration;

import cn.com.garvanix.workflow.common.duration.db.HolidaysHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

/**
 * <p>Title: 基础计算抽象类</p>
*/
public abstract  class AstractCalculatedStrategy
        extends AbstractSimpleCalculatedStrategy {  
    private static Logger logger = Logger.getLogger(
    		AstractCalculatedStrategy.class.getName());

    /**
     * beginTime is parsed with the subclass pattern. interval is the unit count as a decimal
     * string and is parsed on each calculation.
     */
    final String beginTime;
    final String interval;
    /**
     * Starts as date-only and is overwritten by formatBeginTime whenever the subclass pattern is
     * non-null, so error messages report the pattern actually tried.
     */
    String dateFormatPattern=IDurationType.DATE_FORMAT_PATTERN_YYYYMMDD;
    /**
     * 
     *@param beginTime  开始时间日期,用dateFormatPattern解释
     *@param interval 间隔：小时、天、周、月、季度
     * 不同的的实现可能代表不同的含义：1小时、1天、1周、1月、1季度
     */
    public AstractCalculatedStrategy(String beginTime, String interval) {
        super();
        this.beginTime = beginTime;
        this.interval = interval;
    }

    /**
     * 获取转换因子
     */
    protected abstract int getConversion();
    /**
     * 获取解释beginTime的格式，
     *@return 如果返回null，采用默认的"yyyy-MM-dd"
     *格式参考{@link SimpleDateFormat} 
     */
    protected abstract String getDateFormatPattern();
    /**
     * 计算时效截止时间，这里不考虑是否是“工作日”，只要是这期间的某一个时刻就是截止日期
     * @return 
     */
    public String getDealLineOfDay() {
        // A null, blank or "0" interval means no deadline, and the method returns null before any
        // parsing.
        if (this.interval == null||interval.trim().length()<=0||interval.trim().equals("0")){
            return null;
        }else{
        	
            try {
                Calendar begin =new  GregorianCalendar();
                // Copy into a new calendar because formatBeginTime returns the date format's own
                // calendar.
                begin.setTime(formatBeginTime().getTime());
                return getStringDate(formatEndTime(begin),getDateFormatPattern());
            } catch (DurationException e) {
                // Parse failures of beginTime or interval are only logged, so this method returns
                // null instead of throwing.
                logger.error("\n"+e.toString());
            }
            return null;
        }
    }
    /**
     * 计算时效截止日期，考虑是否是“工作日”
     */
    public String getDealLineOfWorkday() throws DurationException {
        Calendar begin = new GregorianCalendar();
        begin.setTime(formatBeginTime().getTime());
        log("[ getDealLineOfWorkday() ] 按照自定义日历计算截止日期。开始时间为：",begin);
        // 检索开始时间，是否是工作日，如果不是工作日，顺延一天,如果不是工作日，不论多少天，都返回第一个工作日
        while(!isWorkDay(begin)){
        	log("[ getDealLineOfWorkday() ]开始时间[","]不是工作日，将开始时间顺延一天.",begin);
            // GregorianCalendar is lenient by default, so a day past the month end rolls into the
            // next month.
            begin.set(Calendar.DATE,begin.get(Calendar.DATE)+1);
        }
        log("[ getDealLineOfWorkday() ] 最终开始时间为：",begin);
        // end is computed from the shifted start, so a non-workday start counts its span from the
        // first workday.
        Calendar end = formatEndTime(begin);
        log("[ getDealLineOfWorkday() ]开始计算结束时间，目前结束时间为：",end);
        // 下一天开始计算
        begin.set(Calendar.DATE,begin.get(Calendar.DATE)+1);
        log("[ getDealLineOfWorkday() ]遍历时间为：",begin);
        // 按日期（年+年内天数）比较，跨月时同样有效
        while(end.get(Calendar.YEAR)*1000+end.get(Calendar.DAY_OF_YEAR)
                >=begin.get(Calendar.YEAR)*1000+begin.get(Calendar.DAY_OF_YEAR)){
            // Example for the day strategy with interval 1, assuming weekends are non-workdays:
            // from a Friday, end starts Saturday. Saturday pushes end to Sunday, Sunday pushes it
            // to Monday, and the scan stops after Monday, giving the Monday.
            if (!isWorkDay(begin)){
                log("[ getDealLineOfWorkday() ] 当前时间[","]不是工作日时间，需要顺延一天",begin);
                // Moving end forward also raises the loop bound, so each added day is itself
                // checked.
                end.set(Calendar.DATE,end.get(Calendar.DATE)+1);
                log("[ getDealLineOfWorkday() ] 顺延后的时间为：",end);
            }
            begin.set(Calendar.DATE,begin.get(Calendar.DATE)+1);
            log("[ getDealLineOfWorkday() ]遍历时间为：",begin);
        }
        log("[ getDealLineOfWorkday() ] 最终结束时间为：",end);
        return getStringDate(end,getDateFormatPattern());
    }
    
    /**
     * 判断是否是工作日
     *@param calendar
     *@return  boolean
     */
    private boolean isWorkDay(Calendar calendar){
        return HolidaysHelper.getInstance().isWorkDay(calendar);

    }
    
    public String getStringDate(Calendar calendar,String formatePattern){
    	StringBuffer sb = new StringBuffer();   	
		// Fields are not zero padded: 2023-03-05 renders as "2023-3-5".
		sb.append(calendar.get(Calendar.YEAR)+"-")
		.append((calendar.get(Calendar.MONTH) + 1)+"-")
		.append(calendar.get(Calendar.DATE));
		// Only a non-null pattern other than yyyy-MM-dd adds the time, also unpadded, e.g.
		// "2023-3-15 13:0:0".
		if (formatePattern!=null&&(!formatePattern.equals(IDurationType.DATE_FORMAT_PATTERN_YYYYMMDD))){
		     sb.append(" ")
		    .append(calendar.get(Calendar.HOUR_OF_DAY) + ":")
		    .append(calendar.get(Calendar.MINUTE)+":")
		    .append(calendar.get(Calendar.SECOND));
		     return sb.toString();
		}else {
		    return sb.toString();
		}
		
    }
    public String getStringDate(Calendar calendar){
        return getStringDate(calendar,null);
    }
    /**
     * 以getDateFormatPattern()返回的格式解析beginTime，
     * 如果传入的beginTime不能以该格式解析，会抛出异常
     */
    protected Calendar formatBeginTime() throws DurationException{
        try {
            if (getDateFormatPattern()!=null){
                dateFormatPattern = getDateFormatPattern();
            }
            DateFormat df = new SimpleDateFormat(dateFormatPattern);
            // The parsed Date is discarded and the result is read from the format's calendar. Any
            // parse error becomes a DurationException naming the inputs.
            df.parse(beginTime);
            return df.getCalendar();
        } catch (Exception e) {
            String errmsg = "传入数据格式化失败！[beginTime="+beginTime+"] [interval="+interval+"]";
            errmsg+=" [dateFormatPattern="+dateFormatPattern+"]";
            throw new DurationException(errmsg,e);
        }
    }
    
    private Calendar formatEndTime(Calendar begin) throws DurationException{
    	 /**
         * 获取时间间隔
         */
        GregorianCalendar end = new GregorianCalendar();
        end.setTime(begin.getTime());
        try{
            // A non-numeric interval throws NumberFormatException here, which is rethrown as
            // DurationException.
            int afterDays = Integer.parseInt(interval);
            if (end!=null){
                // The calendar normalizes the overflowed seconds: 86400 times interval 3 moves
                // 2023-03-15 00:00:00 to 2023-03-18. A negative interval moves backward.
                end.set(Calendar.SECOND,end.get(Calendar.SECOND)+getConversion()*afterDays);
            }
            return end;
        }catch(Exception e){
            String errmsg = "传入数据格式化失败！[begin="+beginTime+"] [interval="+interval+"]";
            errmsg+=" [dateFormatPattern="+dateFormatPattern+"]";
            throw new DurationException(errmsg,e);
        }
    }
    
    /**
     * Produces a debug line with the date in Chinese units plus the weekday, e.g. 2023年3月17日
     * 0时0分0秒 星期五.
     */
    private void log(String msg,Calendar calendar){
    	String str = null;
    	
    	str = calendar.get(Calendar.YEAR)+"年";
    	str = str+(calendar.get(Calendar.MONTH) + 1)+"月";
    	str = str+calendar.get(Calendar.DATE)+"日 ";
    	str = str+calendar.get(Calendar.HOUR_OF_DAY)+"时";
    	str = str+calendar.get(Calendar.MINUTE)+"分";
    	str = str+calendar.get(Calendar.SECOND)+"秒    ";
    	str = str+getWeek(calendar.get(Calendar.DAY_OF_WEEK));
    	logger.debug(msg+" [ "+str+" ] ");
    }
    
    private void log(String msg1,String msg2,Calendar calendar){
    	String str = null;
    	
    	str = calendar.get(Calendar.YEAR)+"年";
    	str = str+(calendar.get(Calendar.MONTH) + 1)+"月";
    	str = str+calendar.get(Calendar.DATE)+"日 ";
    	str = str+calendar.get(Calendar.HOUR_OF_DAY)+"时";
    	str = str+calendar.get(Calendar.MINUTE)+"分";
    	str = str+calendar.get(Calendar.SECOND)+"秒 ";
    	str = str+getWeek(calendar.get(Calendar.DAY_OF_WEEK));
    	logger.debug(msg1+" "+str+msg2);
    }
    
    /**
     * Maps a DAY_OF_WEEK value to Chinese weekday text. Any value outside SUNDAY to SATURDAY gives
     * null.
     */
    private Object getWeek(int week){ 
    	String result = "星期";
    	if(week==Calendar.SUNDAY) result = result+"日";    	
    	else if(week==Calendar.MONDAY) result = result+"一";
    	else if(week==Calendar.TUESDAY) result = result+"二";
    	else if(week==Calendar.WEDNESDAY) result = result+"三";
    	else if(week==Calendar.THURSDAY) result = result+"四";
    	else if(week==Calendar.FRIDAY) result = result+"五";
    	else if(week==Calendar.SATURDAY) result = result+"六";
    	else result = null;
		return result; 
	}
}
