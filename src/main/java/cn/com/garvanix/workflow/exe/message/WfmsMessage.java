/*
 * Carries a message type, a MessageBean whose four constructor fields start as null, and an
 * ExecutionContext. The context comes either from a supplied transaction or, lazily on the first
 * getExecutionContext call, from the bean.
 */
package cn.com.garvanix.workflow.exe.message;

import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.exe.IMessage;
import cn.com.garvanix.workflow.exe.MessageBean;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;

/**
 *@Description 这个类的作用是传递消息
 */
public class WfmsMessage implements IMessage {

	private MessageBean bean = null;

	/** 定义消息类型 */
	private int type = 0;
	private ExecutionContext context;

	public WfmsMessage() {
		bean = new MessageBean(null, null, null, null);
	}

	public WfmsMessage(VWFTransaction transaction) {
		bean = new MessageBean(null, null, null, null);
		context = new ExecutionContext(transaction);
	}

	private void initContext() {
		this.context = new ExecutionContext(bean);
	}

	/**
	 * 判断消息是否有效（过程实例ID不为空即有效）
	 */
	@Override
	public boolean isValidate() {
		// Valid exactly when the bean holds a non-null process instance id; the type code is not
		// checked.
		if (bean.getProcessInstanceId() != null) {
			return true;
		}
		return false;
		
	}

	@Override
	public ExecutionContext getExecutionContext() {
		if (context == null) {
			this.initContext();
		}
		return context;
	}

	@Override
	public MessageBean getMessageBean() {
		return bean;
	}

	@Override
	public int getType() {
		// Returns 0 until setType is called, and 0 matches no IMessage constant.
		return type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

}
