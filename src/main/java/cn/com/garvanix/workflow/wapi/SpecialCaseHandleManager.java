/*
 * Completes a task outside the normal flow by sending the engine a special-case message that names
 * the target activity directly. completedTaskBytransitionId resolves a transition to its target,
 * stores the transition in a per-thread slot and delegates to completedTaskByActivityId. That
 * method takes and clears the slot, builds the message on a new VWFTransaction, saves a shift
 * history row when a transition was given, and hands the message to ReceivedMessageMachanism. A
 * history row is written only when the slot is filled on the same thread right before
 * completedTaskByActivityId runs.
 */
package cn.com.garvanix.workflow.wapi;

import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.db.model.Activity;
import cn.com.garvanix.workflow.db.model.ActivityInstance;
import cn.com.garvanix.workflow.db.model.WFTransition;
import cn.com.garvanix.workflow.exception.ProcessorException;
import cn.com.garvanix.workflow.exception.SpecialCaseHandleException;
import cn.com.garvanix.workflow.exception.TransitionException;
import cn.com.garvanix.workflow.exe.IMessage;
import cn.com.garvanix.workflow.exe.message.ReceivedMessageMachanism;
import cn.com.garvanix.workflow.exe.message.WfmsMessage;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 实现管理层接口，外部接口在此被解析
 */
public final class SpecialCaseHandleManager {
	private static final Logger logger = Logger
			.getLogger(SpecialCaseHandleManager.class.getName());

	/**
	 * Singleton shared by all callers and threads; the transition it holds is kept per thread.
	 */
	private static SpecialCaseHandleManager instance = new SpecialCaseHandleManager();

	private SpecialCaseHandleManager() {
	}

	public static SpecialCaseHandleManager getInstance() {
		return instance;
	}
	/** 执行转移的弧 **/
	private final ThreadLocal transition = new ThreadLocal();
    
	/**
	 * 完成任务，并把任务转移到transitionid
	 * 
	 * @param taskId
	 *            任务id
	 * @param transitionId
	 *            转移id
	 * @param performer
	 *            参与者id
	 * @throws SpecialCaseHandleException
	 */
	public void completedTaskBytransitionId(String taskId, String transitionId,
			String performer, List nextPerformer) throws SpecialCaseHandleException {
		// 只给出业务员标志的id可进行接下来的操作
		if (taskId == null || transitionId == null || performer == null) {
			logger.error("[ completedTask() ] 传入的参数  [ taskId="
					+ taskId + ",transitionId=" + transitionId + " ] [performer="
					+ performer + "] 为null！");
			throw new SpecialCaseHandleException(
					"[ completedTask() ]传入的参数为null！");
		}
		// 1、得到任务所属的活动节点
		Activity activity = TaskManager.getInstance().getActivityByTaskId(
				taskId);
		// The activity is checked only for existence and is not used further, so this step rejects
		// task ids with no activity.
		if (activity == null) {
			logger.error("[ [ completedTask() ] ] 获得任务 [taskid = " + taskId
					+ "] 的所属的活动节点为null！");
			throw new SpecialCaseHandleException(
					"[ completedTask() ] 获得任务 [taskid = " + taskId
							+ "] 的所属的活动节点为null！");
		}
		// 2、根据链接弧的id得到连接弧的to节点
		Activity toActivity = TransitionManager.getInstance()
				.getToActivityByTransitionId(transitionId);
		// Only the target's id is passed on, and completedTaskByActivityId looks the activity up
		// again by that id.
		if (toActivity == null) {
			logger.error("[ completedTask() ] 获得链接弧 [transitionId = "
					+ transitionId + "] 的to节点为null！");
			throw new SpecialCaseHandleException("[ completedTask() ] 获得链接弧 [transitionId = "
							+ transitionId + "] 的to节点为null！");
		}
		// 3、指定的链接弧
		WFTransition transition = TransitionManager.getInstance()
				.getTransitionIdByTransitionId(transitionId);
		// The transition object is needed for its from, to and id values, which saveShifHistory
		// writes into the history row.
		if (transition == null) {
			logger.error("[ completedTask() ] 从缓存中获得 [transitionId = "
					+ transitionId + "] 对象为null！");
			throw new SpecialCaseHandleException(
					"[ completedTask() ] 从缓存中获得 [transitionId = "
							+ transitionId + "] 对象为null！");
		}
		// Must come before the call below, which reads the field to decide whether to save
		// history. That call takes it and resets it, so later direct calls to
		// completedTaskByActivityId do not see it.
		setTransition(transition);
		// 执行完成任务
		completedTaskByActivityId(taskId, toActivity.getActivityid(),
				performer, nextPerformer);
	}
	
	/**
	 * 完成任务，并把任务转移到toActivityId这样的节点上
	 * @param taskId
	 *            任务id
	 * @param toActivityId
	 *            转移节点id
	 * @param performer
	 *            参与者id
	 * @param nextPerformer          
	 *            转移到子流程，并有子流程开始节点指定下一个任务的参与者的id的集合           
	 * @throws SpecialCaseHandleException
	 */
	public void completedTaskByActivityId(String taskId, String toActivityId,
			String performer, List nextPerformer) throws SpecialCaseHandleException {
		// The transition set by completedTaskBytransitionId or setTransition serves this call only.
		WFTransition transition = this.getTransition();
		// The slot is cleared before the argument checks, so it is emptied even when this call
		// throws and nothing carries over to the thread's next call.
		this.setTransition(null);
		// 只给出业务员标志的id可进行接下来的操作
		if (taskId == null || toActivityId == null || performer == null) {
			logger.error("[ completedTaskByActivityId(String，String，String,List) ] 传入的参数 [ taskId="
					+ taskId + ", nextActivityId=" + toActivityId + "] 为null！");
			throw new SpecialCaseHandleException(
					"[ completedTaskByActivityId(String，String，String,List) ] 传入的参数为null！");
		}
		// 2、根据id得到对象
		Activity toActivity = ActivityManager.getInstance().getActivityById(
				toActivityId);
		if (toActivity == null) {
			logger.error("[ completedTaskByActivityId(String，String，String,List)  ] 获得 [toActivityId = "
					+ toActivityId + "] 的活动节点对象为null！");
			throw new SpecialCaseHandleException(
					"[ completedTaskByActivityId(String，String，String,List) ] 获得活动节点为null！");
		}
		WfmsMessage message = null;
		try {
			// Each call opens a fresh VWFTransaction. Its constructor can throw SQLException,
			// which is wrapped here.
			message = new WfmsMessage(new VWFTransaction());
		} catch (SQLException e1) {
			throw new SpecialCaseHandleException(e1);
		}
		//对应转移的消息类型
		message.setType(IMessage.SPECIAL_CASE_HANDEL);	
		//处理任务
		message.getMessageBean().setNextActivityPerformer(nextPerformer);			
		message.getMessageBean().setTaskId(taskId);
		//直接将标志该消息后去的到转移的弧的参数设置为to节点，这样就忽略了执行引擎从弧中获得to节点
		//的过程，而是直接将to节点放入消息参数中，执行引擎会直接从中获得to节点
		message.getMessageBean().setToActivityId(toActivityId);		
		//处理任务的参与者		
		message.getMessageBean().setPerformer(performer);
		// 根据任务id返回活动实例节点
		ActivityInstance activityInstance = TaskManager.getInstance()
				.getActivityInstanceByTaskId(taskId);
		// The transaction opened above is closed before throwing, so an aborted call does not
		// leave it open.
		if (activityInstance == null|| activityInstance.getProcessinstanceid() == null) {
			logger.error("[ completedTaskByActivityId()  ] 从缓存中获得任务 [taskId = "
					+ taskId + "] 的活动实例节点对象为null！");
			message.getExecutionContext().getTransaction().close();
			throw new SpecialCaseHandleException(
					"[ completedTaskByActivityId(t) ] 获得任务的活动实例节点为null！");
		}
		//设置流程实例Id，注意必须设置这边的值
		message.getMessageBean().setProcessInstanceId(activityInstance.getProcessinstanceid());
		//保存节点转移历史节点，必须在第二步设置了pid之后才可以
		if(transition!=null){
			ExecutionContext context=null;
			try{
				context = message.getExecutionContext();	
				// The context gets the same message bean, so saveShifHistory reads the performer,
				// task id and process instance id set above, and it writes through the message's
				// own transaction.
				context.setMessageBean(message.getMessageBean());
				// 保存节点转移历史节点
				ShiftHistoryManager.getInstance().saveShifHistory(context, transition);
			}catch(TransitionException e){
				logger.error("[ completedTaskByActivityId(String，String，String,List) ] 保存转移历史出现异常！");
				// The message's transaction is closed on this path too, before the failure is
				// reported to the caller.
				message.getExecutionContext().getTransaction().close();
				throw new SpecialCaseHandleException("[ completedTaskByActivityId(String，String，String,List)  ]" +
						" 保存转移历史出现异常！");
			} 
		}
	    //执行任务的转移处理
		try{
			// The history insert above used this message's transaction, which handleMessage
			// receives together with the message and its preset target activity.
			ReceivedMessageMachanism.handleMessage(message);
		}catch(ProcessorException e){
			logger.error("[ completedTaskByActivityId(String，String，String,List) ] 处理特事消息出现异常！");
			throw new SpecialCaseHandleException("[ completedTaskByActivityId(String，String，String,List)  ]" +
					" 处理特事消息出现异常！");
		}
	}
	/**获得 执行转移的弧
	 * @return Returns the transition.
	 */
	public WFTransition getTransition() {
		// Returns the value for the calling thread only. A thread that never set it gets null, and
		// then no history is saved.
		return (WFTransition) transition.get();
	}
	/**设置 执行转移的弧
	 * @param transition The transition to set.
	 */
	public void setTransition(WFTransition transition) {
		// The value is stored per thread, so concurrent callers of the shared instance never see
		// each other's transitions. Passing null clears the slot.
		this.transition.set(transition);
	}
}
