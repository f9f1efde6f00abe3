/*
 * Wraps a business callback object, built from the class name held in an execution context, and
 * forwards each workflow lifecycle hook to it with that same context. The context-taking
 * constructor resolves and checks the class at once, so a bad class name fails before any hook
 * runs. Each forwarding method then passes the stored context through unchanged.
 */
package cn.com.garvanix.workflow.graph.def;

import cn.com.garvanix.workflow.graph.exe.ExecutionContext;
import cn.com.garvanix.workflow.instantiation.Delegation;
import cn.com.garvanix.workflow.instantiation.DelegationException;
import cn.com.garvanix.workflow.wapi.IAction;

import org.apache.log4j.Logger;

/**
 * 处理业务方法。
 * 在执行节点、创建和启动流程、执行任务相关业务信息。
 * 
 * 此类型应用于对应业务类中。
 */
public class Action {
	/**
	 * log4j
	 */
	private static Logger logger = Logger.getLogger(Action.class.getName());

	/**
	 * 工作流执行上下文 对象。
	 */
	private ExecutionContext context;
	
	/**
	 * 封装了业务类
	 */
	private IAction action = null;

	public Action(ExecutionContext context) throws ActionException {
		this.context = context;
		init();
	}

	/**
	 * Leaves context and action unset and does not run init. The hook methods need action, which
	 * only the other constructor assigns.
	 */
	public Action() {
	}

	/**
	 * 初始化：按上下文中的业务类名实例化业务类。
	 * @throws ActionException
	 */
	private void init() throws ActionException {
		
		if (context == null) {
			throw new ActionException("传入的参数[ context ]为空");
		}

		String classname = context.getBusinessClassName();
		if (classname == null) {
			throw new ActionException("从活动对象中获得类名 [ Callbackclass ] 为空");
		}

		try {
			Delegation delegation = new Delegation(classname);
			Object instance = delegation.getDelegationInstance();
			// instanceof is also false when the delegation yields null, so a null instance is
			// reported as not implementing IAction.
			if (!(instance instanceof IAction)) {
				logger.error("[ init()  ] [ " + classname + " ] 没有实现接口 [ IAction ]，系统无法执行其方法！");
				throw new ActionException("[ " + classname
						+ " ] 没有实现接口 [ IAction ]，系统无法执行其方法！");
			}
			action = (IAction) instance;
		} catch (DelegationException e) {
			// The DelegationException is kept as the cause.
			throw new ActionException("实例化类 [ " + classname + " ] 出现异常!", e);
		}
	}

	public void afterEnterNode() throws ActionException {
		action.afterEnterNode(context);
	}

	public void beforeEnterNode() throws ActionException {
		action.beforeEnterNode(context);
	}

	public void leaveNode() throws ActionException {
		action.leaveNode(context);
	}
	
	public void afterCreateProcess() throws ActionException {
		action.afterCreateProcess(context);
	}

	public void beforeCreateProcess() throws ActionException {
		action.beforeCreateProcess(context);
	}

	public void afterStartProcess() throws ActionException {
		action.afterStartProcess(context);
	}

	public void beforeStartProcess() throws ActionException {
		action.beforeStartProcess(context);
	}

	public void afterCompletedTask() throws ActionException {
		action.afterCompletedTask(context);
	}

	public void beforeCompletedTask() throws ActionException {
		action.beforeCompletedTask(context);
	}
}
