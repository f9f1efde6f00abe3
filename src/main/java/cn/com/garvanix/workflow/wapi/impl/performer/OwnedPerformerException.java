package cn.com.garvanix.workflow.wapi.impl.performer;

import cn.com.garvanix.workflow.exception.VwfException;

/**
 *
 * <p>系统名称 : 工作流引擎</p>
 * <p>
 * <p>模块编号 ：</p>
 * <p>
 * <p>模块名称 : 参与者异常</p>
 * <p>
 * <p>开发环境 : JDK </p>
 * <p>
 * <p>支持数据库 : Oracle(甲骨文)</p>
 * <p>
 */

public class OwnedPerformerException extends VwfException {

	/**
	 * Kept fixed so serialized instances stay readable after the class changes.
	 */
	private static final long serialVersionUID = 6601504842397645413L;

    public OwnedPerformerException() {
        super();
    }

    public OwnedPerformerException(String msg) {
        super(msg);
    }

    public OwnedPerformerException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Keeps the cause, as ExpressionStrategy does when it wraps validation and calculation errors.
     */
    public OwnedPerformerException(String msg, Throwable throwable) {
        super(msg, throwable);
    }
}
