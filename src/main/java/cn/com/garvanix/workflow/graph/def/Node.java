/*
 * Base class for workflow node kinds. Subclasses supply enter and execute, while leave holds the
 * shared exit path. leave checks the context and saves the current running activity instance as
 * COMPLETE. It then runs the activity's leaveNode callback if one is configured, and takes every
 * outgoing arc in list order. The hook methods each build a new Action from the context, so the
 * business class is looked up and instantiated on every call. The process and task hooks do
 * nothing here unless a subclass overrides them.
 */
package cn.com.garvanix.workflow.graph.def;

import cn.com.garvanix.workflow.db.IStatus;
import cn.com.garvanix.workflow.db.model.Activity;
import cn.com.garvanix.workflow.db.model.WFTransition;
import cn.com.garvanix.workflow.exception.EnterNodeException;
import cn.com.garvanix.workflow.exception.ExecuteNodeException;
import cn.com.garvanix.workflow.exception.GraphicException;
import cn.com.garvanix.workflow.exception.LeaveNodeException;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;
import cn.com.garvanix.workflow.graph.transition.NoTransition;
import cn.com.garvanix.workflow.graph.transition.Transition;
import cn.com.garvanix.workflow.wapi.ActivityManager;
import cn.com.garvanix.workflow.wapi.RunningActivityInstanceManager;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 工作流活动节点。
 */
public abstract class Node extends GraphElement {

	private static final Logger logger = Logger.getLogger(Node.class.getName());

	/**
	 * 执行当前节点。
	 * @param executionContext
	 */
	public abstract void execute(ExecutionContext executionContext)
			throws ExecuteNodeException;

	/**
	 * 执行进入当前节点的操作。
	 * 
	 * @param executionContext
	 * @throws EnterNodeException
	 */
	public abstract void enter(ExecutionContext executionContext)
			throws EnterNodeException;

	/**
	 * 
	 * <p>离开当前活动节点，并完成流向下一个活动节点的实例化。</p>
	 * @param executionContext 工作流执行上下文
	 * @return void
	 * @throws GraphicException
	 */
	public void leave(ExecutionContext executionContext)
			throws GraphicException {

		// The message bean, its process instance id and the transaction must all be present. The
		// id is stamped onto each arc further down, and a missing piece fails before anything is
		// saved.
		if (executionContext == null
				|| executionContext.getMessageBean() == null
				|| executionContext.getMessageBean().getProcessInstanceId() == null
				|| executionContext.getTransaction() == null) {

			logger.error("[ leave() ],传入的参数为空！");
			throw new LeaveNodeException("传入的参数为空!");

		}

		Activity leaveActivity = executionContext.getCurrentActivity();

		if (leaveActivity == null) {

			logger.error("[ leave() ],获得的离开当前活动节点对象为空！");
			throw new LeaveNodeException("获得的离开当前活动节点对象为空!");
			
		}
		// 保存当前节点 正在运行活动实例。
		saveRunningActivityInstance(executionContext,IStatus.COMPLETE);

		// 业务逻辑方法注入类不为空，才执行。
		if (leaveActivity.getCallbackclass() != null) {
			// The running instance was already saved with state COMPLETE. A callback failure
			// does not undo that call here.
			try {
				// Action reads the class name from the context, not from the activity, so the name
				// must be copied in first. It stays set on the context after this call.
				executionContext.setBusinessClassName(leaveActivity
						.getCallbackclass());
				leaveNode(executionContext);
			} catch (ActionException e) {
				logger
						.error("[ leave() ],执行活动实例的业务方法类 [ "
								+ leaveActivity.getCallbackclass()
								+ " ]出现异常！\n" + e.getMessage());
				throw new LeaveNodeException("获得的离开当前活动节点对象为空!", e);
			}
		}

		// getNodeTypeName returns null for a type code that is not in its map, and that null is
		// logged as the text null.
		logger.info(" [ leave（） ]离开当前活动节点 ["
				+ IType.TYPENAME.getNodeTypeName(leaveActivity.getType())
				+ "] [activityid = " + leaveActivity.getActivityid() + "] [name = "
				+ leaveActivity.getName() + "]");

		// 获取活动节点的转出顺序弧。
		List outTransitions = ActivityManager.getInstance()
				.getOutTransitions(leaveActivity.getActivityid());

		// An empty list is treated as an error. A node with no exits is instead expected to carry
		// a NoTransition entry, which the loop below only logs.
		if (outTransitions.isEmpty()) {
			logger.warn("[ leave() ],从缓存中获得活动节点[activityid="
					+ leaveActivity.getActivityid() + "]转出弧结果为null。");
			throw new LeaveNodeException("从缓存中获得活动节点的转出弧结果为null！");
		}
		logger.info("[ leave(ExecutionContext) ] 当前活动节点的连接弧条数为:["
				+ outTransitions.size() + "]");

		// Every WFTransition in the list is taken one after another, so with two arcs both are
		// attempted. The first GraphicException stops the remaining arcs. Entries of any other
		// type are skipped.
		for (int i = 0; i < outTransitions.size(); i++) {
			
			if (outTransitions.get(i) instanceof NoTransition) {
				// 活动没有输出弧，只给出提示信息。
				logger.warn("[ leave(ExecutionContext) ] 节点["
						+ leaveActivity + "]，没有输出弧！");
				
			} else if (outTransitions.get(i) instanceof WFTransition) {
				WFTransition wftrans = (WFTransition) outTransitions.get(i);

				if (wftrans != null) {
					logger.info("[ leave(ExecutionContext) ] 执行第 [ " + (i + 1)
							+ " ] 条链接弧:[ " + wftrans.toString() + "]");

					// The arc object from ActivityManager is given the current process instance id
					// before it is wrapped, because Transition works from the WFTransition.
					wftrans.setProcessInstanceId(executionContext
							.getMessageBean().getProcessInstanceId());
					Transition transition = new Transition(wftrans);
					transition.take(executionContext);
				}
			}
		}
	}

	/**
	 * <p>保存当前节点 正在运行活动实例。</p>
	 * @param executionContext
	 * @param state
	 * @return void
	 * @throws LeaveNodeException
	 */
	protected void saveRunningActivityInstance(
			ExecutionContext executionContext, String state)
			throws LeaveNodeException {
		// 保存当前节点 正在运行活动实例。
		RunningActivityInstanceManager.getInstance()
				.saveRunningActivityInstance(executionContext, state);
	}

	/**
	 * 执行离开活动节点业务。
	 */
	public void leaveNode(ExecutionContext executionContext)
			throws ActionException {

		logger.info("[ leaveNode() ],活动执行离开活动节点业务 [ "
				+ executionContext.getCurrentActivity().getCallbackclass()
				+ "  ] 的方法 ！");
		// Construction throws ActionException when the context has no business class name, the
		// class cannot be instantiated, or it does not implement IAction.
		Action action = new Action(executionContext);
		action.leaveNode();
	}

	/**
	 * 执行进入活动节点业务。
	 */
	public void beforeEnterNode(ExecutionContext executionContext)
			throws ActionException {

		logger.info("[ beforeEnterNode() ],活动执行进入活动创建活动实例节点之前的业务 [ "
				+ executionContext.getCurrentActivity().getCallbackclass()
				+ "  ] 的方法 ！");
		// Uses whatever business class name the caller put in the context. The callback class in
		// the log line is read from the current activity, and the two may differ.
		Action action = new Action(executionContext);
		action.beforeEnterNode();
	}

	public void afterEnterNode(ExecutionContext executionContext)
			throws ActionException {
		
		logger.info("[ afterEnterNode() ],活动执行进入活动创建活动实例节点之后的业务 [ "
				+ executionContext.getCurrentActivity().getCallbackclass()
				+ "  ] 的方法 ！");
		Action action = new Action(executionContext);
		action.afterEnterNode();
	}

	public void afterCreateProcess(ExecutionContext executionContext)
			throws ActionException {
	}

	public void beforeStartProcess(ExecutionContext executionContext)
			throws ActionException {
	}

	public void afterStartProcess(ExecutionContext executionContext)
			throws ActionException {
	}

	public void beforeCreateProcess(ExecutionContext executionContext)
			throws ActionException {
	}

	public void beforeCompletedTask(ExecutionContext executionContext)
			throws ActionException {
	}

	public void afterCompletedTask(ExecutionContext executionContext)
			throws ActionException {
	}

}
