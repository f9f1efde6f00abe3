/*
 * Picks a user-code strategy from a performer's type and hands getUserCode to it. A performer
 * given to the constructor or to setPerformer has its fields copied, and then getStrategy builds
 * the matching strategy from them. Until that happens, or when the performer is null, the
 * NoneStrategy default gives an empty list.
 */
package cn.com.garvanix.workflow.wapi.impl.performer;

import cn.com.garvanix.workflow.db.model.Performer;

import java.util.List;

/**
 * <p/>
 * <p>系统名称 : 工作流引擎</p>
 * <p/>
 * <p>模块编号 ：</p>
 * <p/>
 * <p>模块名称 : 将参与者转换成可以插入的用户名称</p>
 * <p/>
 * <p>功能说明 : 获取参与者编码时,使用策略模式.所有的复杂操作放在这里.</p>
 * <p/>
 * <p>开发环境 : JDK </p>
 * <p/>
 * <p>支持数据库 : Oracle(甲骨文)</p>
 * <p/>
 */

public class PerformerToUserCode implements IPerformerConvertedStrategy {

	protected String processid=null;
	protected String processInstanceId = null;
	// 参与者的类型
	protected String performerType = null;
	// 参与者编号
	protected String performerCode = null;

	// 变量的表达式的值的类型(如果是非变量类型则变量值类型为null)
	protected String varValueType = null;

	/**
	 * This default lets getUserCode work before any performer is set; only a non-null performer
	 * replaces it.
	 */
	IPerformerConvertedStrategy strategy = new NoneStrategy();

	/**
	 * 构造函数<br>
	 * @param performer:参与者
	 */
	public PerformerToUserCode(Performer performer) {

		if (performer != null) {
			this.processid = performer.getProcessid();
			this.processInstanceId = performer.getProcessInstanceId();
			this.performerType = performer.getPerformertype();
			this.performerCode = performer.getPerformercode();
			this.varValueType = performer.getVarvaluetype();
			// Runs after the copies because getStrategy reads processid, processInstanceId,
			// performerCode and varValueType from the fields, not from the performer.
			strategy = getStrategy(performer);
		}
	}

	public PerformerToUserCode() {
	}

	/**
	 * 设置performer,这样,就可以做调用getUserCode了.
	 *
	 * @param performer:参与者
	 */
	public void setPerformer(Performer performer) {
		// A null performer leaves both the fields and the previous strategy in place.
		if (performer != null) {
			this.processid = performer.getProcessid();
			this.processInstanceId = performer.getProcessInstanceId();
			this.performerType = performer.getPerformertype();
			this.performerCode = performer.getPerformercode();
			this.varValueType = performer.getVarvaluetype();
			strategy = getStrategy(performer);
		}
	}

	/*
	 * 得到参与者编号.
	 *
	 * @throws OwnedPerformerException : 得到参与者异常
	 */
	public List getUserCode() throws OwnedPerformerException {

		return strategy.getUserCode();
	}

	/**
	 * 返回不同的获取参与者编码的方法
	 *
	 * @param performer:参与者
	 * @return 不同的策略模式实现
	 */
	private IPerformerConvertedStrategy getStrategy(Performer performer) {

		performerType = performer.getPerformertype();
		// A null type or "0" gives NoneStrategy, so after setPerformer with type "0" no earlier
		// strategy stays in place.
		if (performerType == null || performerType.trim().equals(IPerformerType.PERFORMER_TYPE_NONE)) {
			return new NoneStrategy();
		}

		// The type is compared trimmed, so " 2 " selects UserCodeStrategy, though the untrimmed
		// value is passed on; type "2" with code "u01" yields [u01].
		if (performerType.trim().equals(IPerformerType.PERFORMER_TYPE_USER)) {
			return new UserCodeStrategy(performerType, performerCode);
		} else if (performerType.trim()
				.equals(IPerformerType.PERFORMER_TYPE_ROLE)) {
			return new RoleStrategy(performerType, performerCode);
		} else if (performerType.trim().equals(
				IPerformerType.PERFORMER_TYPE_EXPRESS)) {
			return new ExpressionStrategy(processid,processInstanceId,performerType,performerCode,varValueType);
		} else if (performerType.trim().equals(
				IPerformerType.PERFORMER_TYPE_VAR)) {
			// Type "4" goes to VarComplexStrategy, which splits the variable value on the
			// separator.
			return new VarComplexStrategy(processid,processInstanceId,performerType,performerCode,varValueType);
		} else {
			// Any other type string, such as "5", also yields an empty list rather than an error.
			return new NoneStrategy();
		}
	}


	public String getProcessInstanceId() {
		return processInstanceId;
	}

	/**
	 * Changes only this field; a strategy already built keeps the instance id it was given.
	 */
	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}
}
