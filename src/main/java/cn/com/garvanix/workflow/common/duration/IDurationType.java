/*
 * Holds string codes for duration units and deadline modes, per-unit conversion factors, and the
 * two parse patterns. Day and hour factors are in seconds because the base strategy adds them to
 * the seconds field. The week factor is in days because the week strategy adds it to the date
 * field.
 */
package cn.com.garvanix.workflow.common.duration;

/**
 * <p>Title: 其续用时间类型</p>
*/
public interface IDurationType {
    /**
     * 续用时间单位 ： 小时
     */
    public final static String DURATION_UNIT_HOUR="1";
    /**
     * 续用时间单位 ： 天
     */
    public final static String DURATION_UNIT_DAY="2";
    /**
     * 续用时间单位 ： 周
     */
    public final static String DURATION_UNIT_WEEK="3";
    /**
     * 续用时间单位 ： 月
     */
    public final static String DURATION_UNIT_MONTH="4";
    /**
     * 续用时间单位 ： 季度
     */
    public final static String DURATION_UNIT_SEASON="5";
    /**
     * 续用时间单位 ： 年
     */
    public final static String DURATION_UNIT_YEAR="6A";
    
    /**
     * 截止时间单位 ： 天
     */
    public final static String DEADLINE_MODE_DAY="1";
    /**
     * 截止时间单位 ： 工作日
     */
    public final static String DEADLINE_MODE_WORKTIME="2";
    
    /**
     * 自定义日历截止时间单位 ： 自然日
     */
    public  final static String DEADLINE_CUSTON_MODE_DAY="3";
    
    public  final static int DAY_CONVERSION_SECOND = 24*3600;
    
    public  final static int HOUR_CONVERSION_SECOND = 3600;
    
    public  final static int WEEK_CONVERSION_DAY = 7;
    
    public  final static int SEASON_CONVERSION_MONTH = 3;
    
    public final  static String DATE_FORMAT_PATTERN_YYYYMMDD="yyyy-MM-dd";
    
    /**
     * Any pattern other than yyyy-MM-dd makes getStringDate append hours, minutes and seconds.
     */
    public final  static String DATE_FORMAT_PATTERN_YYYYMMDD_HHmmss="yyyy-MM-dd HH:mm:ss";
}
