/*
 * Holds the performer settings that the strategies share when they turn one performer entry into
 * user codes, and gives them a single null check. Subclasses read these protected fields in
 * getUserCode after one of the constructors has filled them. The two-argument constructor sets
 * only the type and code, leaving the process id, instance id and value type null.
 */
package cn.com.garvanix.workflow.wapi.impl.performer;

import cn.com.garvanix.workflow.commons.Contains;

/**
 * <p/>
 * <p>系统名称 : 工作流引擎</p>
 * <p/>
 * <p>模块编号 ：</p>
 * <p/>
 * <p>模块名称 : 转化为IUserModel的策略模式抽象类 </p>
 * <p/>
 * <p>功能说明 : 获取参与者编码时,使用到策略模式.所有的复杂操作放在这里.</p>
 * <p/>
 * <p>开发环境 : JDK </p>
 * <p/>
 * <p>支持数据库 : Oracle(甲骨文)</p>
 * <p/>
 */

public abstract class AbstractPerformConvertedStrategy implements IPerformerConvertedStrategy {

	protected String processid=null;
	protected String processInstanceId = null;
	protected String performerType = null;
	protected String performerCode = null;
	protected String varValueType = null;

	public AbstractPerformConvertedStrategy(String processid,String performerType, String performerCode, String varValueType) {
		this.performerCode = performerCode;
		this.performerType = performerType;
		this.varValueType = varValueType;
		this.processid=processid;
	}
	public AbstractPerformConvertedStrategy(String processid,String processInstanceId,String performerType, String performerCode, String varValueType) {
		this.performerCode = performerCode;
		this.performerType = performerType;
		this.varValueType = varValueType;
		this.processid=processid;
		this.processInstanceId=processInstanceId;
	}

	/**
	 * Strategies built this way must not rely on processid, processInstanceId or varValueType.
	 */
	public AbstractPerformConvertedStrategy(String performerType, String performerCode) {
		this.performerCode = performerCode;
		this.performerType = performerType;
	}

	/**
	 * Defers to Contains.isNull, so every strategy applies the same emptiness rule to its inputs.
	 */
	protected boolean isNull(String str) {
		return Contains.isNull(str);
	}

	protected boolean isNotNull(String str) {
		return !isNull(str);
	}
}
