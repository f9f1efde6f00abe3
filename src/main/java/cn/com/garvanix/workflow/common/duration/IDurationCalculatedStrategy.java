package cn.com.garvanix.workflow.common.duration;

/**
 * <p>Title: 续用时间计算接口</p>
 * <p>Description: 不同的实现可提供多种截止日期计算方法，不同的实现代表不同的时间单位【小时/天...】</p>
*/
public interface IDurationCalculatedStrategy {
    /**
     * 不考虑工作日，直接累加天数得到截止日期
     * @return
     */
    public String getDealLineOfDay()  throws DurationException;
    /**
     * 考虑是否是工作日累加天数得到截止日期
     * @return
     */
    public String getDealLineOfWorkday() throws DurationException;
}
