/*
 * Holds what one workflow step passes between node handlers: the message bean carrying ids such as
 * the process instance id, the database transaction, the activity being entered, the transition
 * taken and a business callback class name. Node enter methods read the activity and the process
 * instance id from it, and ManualActivity writes the class name into it before running business
 * hooks.
 */
package cn.com.garvanix.workflow.graph.exe;

import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.db.model.Activity;
import cn.com.garvanix.workflow.db.model.WFTransition;
import cn.com.garvanix.workflow.exe.MessageBean;

public class ExecutionContext {
	
	private MessageBean messageBean;
	
	private VWFTransaction transaction=null;
	
	private Activity currentActivity;
	
	private String businessClassName;
	
	private WFTransition transition;

	public String getBusinessClassName() {
		return businessClassName;
	}

	public void setBusinessClassName(String businessClassName) {
		this.businessClassName = businessClassName;
	}

	public void setTransaction(VWFTransaction transaction) {
		this.transaction = transaction;
	}

	public ExecutionContext(MessageBean messageBean) {
		super();
		this.messageBean = messageBean;
	}

	public ExecutionContext(VWFTransaction transaction) {
		super();
		this.transaction = transaction;
		this.messageBean = new MessageBean();
	}

	/**
	 * Leaves the message bean null, so setMessageBean must be called before any node reads the
	 * process instance id through getMessageBean.
	 */
	public ExecutionContext() {
		super();
	}

	public MessageBean getMessageBean() {
		return messageBean;
	}

	public VWFTransaction getTransaction() {
		return transaction;
	}

	public void setMessageBean(MessageBean messageBean) {
		this.messageBean = messageBean;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public WFTransition getTransition() {
		return transition;
	}

	public void setTransition(WFTransition transition) {
		this.transition = transition;
	}

}
