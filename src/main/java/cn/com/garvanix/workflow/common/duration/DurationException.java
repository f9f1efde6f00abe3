/*
 * Exception the duration strategies raise when the start time or interval cannot be parsed. The
 * constructors pass their message and cause straight to VwfException.
 */
package cn.com.garvanix.workflow.common.duration;

import cn.com.garvanix.workflow.exception.VwfException;

/**
 * <p>Title: 续用日历时间计算异常</p>
 */
public class DurationException extends VwfException{

    private static final long serialVersionUID = 7907868567848509944L;

    public DurationException() {

    }

    public DurationException(String msg) {
        super(msg);
     
    }

    public DurationException(Throwable throwable) {
        super(throwable);
    }

    public DurationException(String msg, Throwable throwable) {
        super(msg, throwable);
    }

   

}
