/*
 * Defines the contract for workflow messages that are passed to processors: an integer type code,
 * a MessageBean payload, a validity test and an ExecutionContext. The type constants are compared
 * against getType(). The shared MESSAGE_TYPE_NAMES instance turns a message into its Chinese type
 * name for logging.
 */
package cn.com.garvanix.workflow.exe;

import cn.com.garvanix.workflow.graph.exe.ExecutionContext;

/**
 *@Description 消息接口
 */
public interface IMessage {
	/** 完成任务 */
	int COMPLETED_TASK = 1;
	/** 创建过程实例 */
	int CREATE_PROCESSINSTANCE = 2;
	/** 启动过程实例 */
	int START_PROCESSINSTANCE = 3;
	/** 离开Activity */
	int LEAVE_ACTIVITY = 4;
	/** 创建并启动节点 */
	int CREATE_AND_START_PROCESSINSTANCE = 5;
	/** 删除过程实例 */
	int DELETE_PROCESSINSTANCE = 6;
	/** 暂停过程实例 */
	int SUSPENDED_PROCESSINSTANCE = 7;
	/** 终止过程实例 */
	int TERMINAL_PROCESSINSTANCE = 8;
	/** 完成过程实例 */
	int COMPLETED_PROCESSINSTANCE = 9;

	/** 回滚过程实例（指定节点后的全部节点） */
	int ROLLBACK_PROCESSINSTANCE_1 = 10;

	/** 回滚过程实例（从某个节点回滚到某个节点） */
	int ROLLBACK_PROCESSINSTANCE_2 = 11;

	/** 特事特办 */
	int SPECIAL_CASE_HANDEL = 13;

	/**
	 * 消息类型的名称 具体参考下面MESSAGE_TYPE_NAMES 的匿名实现类方法
	 */
	IMessageTypeName MESSAGE_TYPE_NAMES = new IMessageTypeName() {
		@Override
		public String getTypeName(IMessage message) {
			// A null message yields an empty string rather than an exception, so log lines can
			// call this without a guard.
			if (message == null) {
				return "";
			}
			// Each check calls getType() again and the first matching constant wins; the constants
			// are distinct, so the order of checks does not change the result.
			if (message.getType() == COMPLETED_TASK) {
				return "完成任务";
			}
			if (message.getType() == CREATE_PROCESSINSTANCE) {
				return "创建过程";
			}
			if (message.getType() == START_PROCESSINSTANCE) {
				return "启动过程";
			}
			if (message.getType() == LEAVE_ACTIVITY) {
				return "离开节点";
			}
			if (message.getType() == CREATE_AND_START_PROCESSINSTANCE) {
				return "创建并启动节点";
			}
			if (message.getType() == DELETE_PROCESSINSTANCE) {
				return "删除过程实例";
			}
			if (message.getType() == SUSPENDED_PROCESSINSTANCE) {
				return "暂停过程实例";
			}
			if (message.getType() == TERMINAL_PROCESSINSTANCE) {
				return "终止过程实例";
			}

			if (message.getType() == COMPLETED_PROCESSINSTANCE) {
				return "完成过程实例";
			}

			if (message.getType() == ROLLBACK_PROCESSINSTANCE_1) {
				return "回滚过程实例（指定节点后的全部节点）";
			}

			if (message.getType() == ROLLBACK_PROCESSINSTANCE_2) {
				return "回滚过程实例（从某个节点回滚到某个节点）";
			}

			if (message.getType() == SPECIAL_CASE_HANDEL) {
				return "特事特办";
			}
			// Any code with no constant here, such as the default 0 of a message whose type was
			// never set, falls through to this fallback name.
			return "无此消息类型";
		}
	};

	/** 获取消息类型 */
	int getType();

	/** 设置消息类型 */
	void setType(int type);

	/** 获取消息Bean */
	MessageBean getMessageBean();

	/** 消息是否有效 */
	boolean isValidate();

	/** 获取上下文 */
	ExecutionContext getExecutionContext();
}
