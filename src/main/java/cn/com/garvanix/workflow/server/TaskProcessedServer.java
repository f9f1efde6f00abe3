/*
 * Turns workflow messages into calls on the task, activity-instance and process-instance managers.
 * The context-based task handler finds a callback class for the task's activity and runs its
 * before hook. It then completes the task through the string-based handler and finally runs the
 * after hook. The string-based handler decides whether the activity instance can close; when the
 * activity's task mode is not single, it auto-completes the tasks still running. The
 * process-instance methods check the message and forward the id, rollresult and transaction to
 * ProcessInstanceManager. The special-case handler closes a task and its activity instance, then
 * enters a chosen target node directly.
 */
package cn.com.garvanix.workflow.server;

import cn.com.garvanix.workflow.db.IConstants;
import cn.com.garvanix.workflow.db.IStatus;
import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.db.model.Activity;
import cn.com.garvanix.workflow.db.model.ActivityInstance;
import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.exception.ChangeStatusException;
import cn.com.garvanix.workflow.exception.ChangeStatusProcessInstanceException;
import cn.com.garvanix.workflow.exception.DeleteProcessInstanceException;
import cn.com.garvanix.workflow.exception.EnterNodeException;
import cn.com.garvanix.workflow.exception.MessageProcessorException;
import cn.com.garvanix.workflow.exception.ProcessorException;
import cn.com.garvanix.workflow.exception.RollBackException;
import cn.com.garvanix.workflow.exception.SpecialCaseHandleException;
import cn.com.garvanix.workflow.exception.SynCacheException;
import cn.com.garvanix.workflow.exe.IMessage;
import cn.com.garvanix.workflow.graph.def.Action;
import cn.com.garvanix.workflow.graph.def.ActionException;
import cn.com.garvanix.workflow.graph.def.IType;
import cn.com.garvanix.workflow.graph.def.Node;
import cn.com.garvanix.workflow.graph.def.NodeFactory;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;
import cn.com.garvanix.workflow.wapi.ActivityInstanceManager;
import cn.com.garvanix.workflow.wapi.ActivityManager;
import cn.com.garvanix.workflow.wapi.ProcessInstanceManager;
import cn.com.garvanix.workflow.wapi.SynCache;
import cn.com.garvanix.workflow.wapi.TaskManager;
import cn.com.garvanix.workflow.wapi.UserManager;

import java.util.List;

import org.apache.log4j.Logger;

/*
 *  
 * 任务处理服务类，负责完成任务、删除、挂起、终止、完成、回退流程实例
 *  功能： 
 *   1.实现任务的自动完成；
 *   2.根据活动的任务处理模式来判断是否可以完成活动实例；
 *   3.特事特办的代办；
 *
 */
public final class TaskProcessedServer {
	/**
	 * Used on every failure path to log the problem just before the matching exception is thrown.
	 */
	private final static Logger logger = Logger
			.getLogger(TaskProcessedServer.class.getName());
	/**
	 * Created on the first getInstance call; the class keeps no other state, so every method works
	 * only through its arguments and the manager singletons.
	 */
	private static TaskProcessedServer  instance =  null ;
	/**
	 * Private so that instances come only from getInstance.
	 */
	private TaskProcessedServer (){
		
	} 
	public static TaskProcessedServer getInstance(){
		if (instance== null){
			instance = new TaskProcessedServer();
		}
		return instance;
	}
/**
 * 
 * 根据条件判断是否流程继续往下执行流转，首先根据任务id，获得自定义的活动节点的业务处理类，
 * 执行其完成任务之前的操作，然后完成任务，接下来根据完成任务后获得的活动实例判断是否可以完成；
 * 如果可以完成且活动的任务模式不是"1"，就自动完成余下的新任务；
 * 然后根据活动实例的id，关闭活动实例，返回true；否则返回false。
 * 最后执行业务处理类完成任务之后的操作。
 * @param context
 * @return true 活动实例已经完成，否则false
 */
	public boolean handlTaskAndNeedFarHandle(ExecutionContext context)
			throws ProcessorException {
		// Every later step looks things up by task id, so a null context, message bean or task id
		// is rejected before any lookup.
		if (context==null||context.getMessageBean() == null
				|| context.getMessageBean().getTaskId() == null)
			{
			logger.error("[ handlTaskAndNeedFarHandle() ] 传入的参数为null！");
			throw new ProcessorException(" 传入的参数为null!");

		}
		//判断如果任务过期，不允许完成任务
		if (TaskManager.getInstance().isTaskExpired(
				context.getMessageBean().getTaskId())){
			// The Task returned by getTaskById is appended to the text through its toString.
			// Throwing here means an expired task is never completed and no callback hook runs.
			logger.error(new StringBuilder()
			.append("[ handlTaskAndNeedFarHandle() ] 该任务 [")
			.append(TaskManager.getInstance().getTaskById(context.getMessageBean().getTaskId()))
			.append("] 已经过期！").toString());
		    throw new ProcessorException(new StringBuilder()
		    .append(" 该任务 [")
		    .append(TaskManager.getInstance().getTaskById(context.getMessageBean().getTaskId()))
		    .append("] 已经过期!").toString());
		}
			
		// 上下文中没有回调类名时，从任务中的活动实例来对应的自定义活动节点【回调函数】
		if (context.getBusinessClassName()==null){
			// The callback name comes from the Activity reached through the task's activity
			// instance. If the task, its instance id, the activity or its callbackclass is null,
			// the name stays null and no Action is built, so both hooks are skipped.
			Task task = TaskManager.getInstance().getTaskById(context.getMessageBean().getTaskId());
			if (task != null && task.getActivityinstanceid() != null) {
				// 取得对应的活动对象；
				Activity activityTemp = ActivityManager.getInstance()
						.getActivityByActivityInstanceId(task.getActivityinstanceid());
				if (activityTemp != null && activityTemp.getCallbackclass() != null) {
					// 取得回调函数
					context.setBusinessClassName(activityTemp.getCallbackclass()); 
					logger.debug(new StringBuilder()
					.append("[ handlTaskAndNeedFarHandle() ] 从任务[taskid=")
					.append(context.getMessageBean().getTaskId()).append("]所属的活动[").append(
							activityTemp).append("]获得回调函数 [ ").append(
									activityTemp.getCallbackclass()).append("]").toString());
				}
			}
		}
		//实例化业务类
		Action action = null;
		if (context.getBusinessClassName() != null)
			try {
				// A failure to build the Action is rethrown as ProcessorException with the cause
				// kept, before the task is touched.
				action = new Action(context);
			} catch (ActionException e1) {
				logger.error(new StringBuilder().append(
						"[ handlTaskAndNeedFarHandle() ] 实例化活动类 [ ").append(
						context.getBusinessClassName()).append("] 出现异常！").toString());
				throw new ProcessorException(new StringBuilder().append(
						" 实例化活动类 [ ").append(context.getBusinessClassName()).append(
						"] 出现异常!").toString(), e1);
			}
		// Stays false unless the string-based handler reports that the activity instance was
		// closed.
		boolean result = false;
		//业务类完成任务之前的操作
		if (context.getBusinessClassName() != null && action != null)
		{try {
			// Runs before the task is completed, so an exception here leaves the task untouched.
			action.beforeCompletedTask();
			// Cleared only after the before hook succeeds, so the context passed on no longer
			// names this callback. The Action already built still runs afterCompletedTask below.
			context.setBusinessClassName(null);
			}
			catch (Throwable e) {
				// Throwable is caught, so Errors raised by the business class are also wrapped as
				// ProcessorException.
				logger.error(new StringBuilder()
						.append("[ handlTaskAndNeedFarHandle() ] 完成任务[")
						.append(context.getMessageBean().getTaskId()).append("]之前，执行业务类 [ ")
						.append(context.getBusinessClassName()).append("] 出现异常！").toString());
				throw new ProcessorException(new StringBuilder().append(
						" 完成任务[")
						.append(context.getMessageBean().getTaskId()).append("]之前，执行业务类 [ ")
						.append(context.getBusinessClassName()).append("] 出现异常！").toString(), e);
			}
		}
			 
   //完成任务，可能会返回false
		result = handlTaskAndNeedFarHandle(context.getMessageBean().getTaskId(),
				context.getMessageBean().getPerformer(), context
						.getTransaction(), context.getMessageBean().getRollresult());	
		//业务类完成任务之后的操作
		if (action != null){
		try {
			// Runs whenever an Action exists, whether result is true or false.
			action.afterCompletedTask();
		}catch (Throwable e) {
			logger.error(new StringBuilder()
					.append("[ handlTaskAndNeedFarHandle() ] 完成任务[")
					.append(context.getMessageBean().getTaskId()).append("]之后，执行业务类 [ ")
					.append(context.getBusinessClassName()).append("] 出现异常！系统将恢复缓存数据...").toString());
			try {
				// After the hook fails, the cached entry for this task is resynced from the
				// TWF_TASK table. If the resync also fails, that exception is thrown in place of
				// the hook's exception.
				SynCache.syn(IConstants.TWF_TASK,context.getMessageBean().getTaskId());
			} catch (SynCacheException e1) {
				throw new ProcessorException(new StringBuilder().append(
						" 完成任务[")
						.append(context.getMessageBean().getTaskId()).append("]之后，执行业务类 [ ")
						.append(context.getBusinessClassName()).append("] 出现异常,同时在恢复缓存数据也出现异常！建议重启服务来解决。").toString(), e1);
			}
			// The task completion has already run inside the caller's transaction when this is
			// thrown.
			throw new ProcessorException(new StringBuilder().append(
							" 完成任务[")
							.append(context.getMessageBean().getTaskId()).append("]之后，执行业务类 [ ")
							.append(context.getBusinessClassName()).append("] 出现异常！").toString(), e);
		}
		}
		// True only when the activity instance holding the task was closed.
		return result; 
	}

	
	
	/**
	 * Completes one task and then checks its activity instance. If the instance can complete and
	 * the task mode is not single, every other RUNNING task is completed with a note naming the
	 * performer and the required rate. For example, with performer u1 and rate 60 the note reads
	 * "u1完成任务后，达到通过率[60%],系统自动完成该任务！". The instance is then closed and true is returned; otherwise
	 * false.
	 */
	public boolean handlTaskAndNeedFarHandle(String taskid, String performer,
			VWFTransaction transaction,String rollresult) throws ProcessorException{
		// A blank or whitespace-only taskid, or a null transaction, is rejected; performer and
		// rollresult may be null.
		if (taskid == null || taskid.trim().length() == 0 || transaction == null) {
			logger
					.error(new StringBuilder()
							.append("[ handlTaskAndNeedFarHandlehandlTaskAndNeedFarHandle（） ] 传入的参数 [ taskid= ")
							.append(taskid).append(" ] [ transaction=").append(
									transaction).append(" ]为空！").toString());
			throw new ProcessorException("传入的参数为空！");
		}
		// 1.完成任务
		logger.info(new StringBuilder()
						.append(
								"[ handlTaskAndNeedFarHandle（） ] .....启动任务处理器,处理任务[taskid = ")
						.append(taskid).append("]........").toString());
		// Completed before the instance is checked, so isCompleted already counts this task as
		// done.
		TaskManager.getInstance().completedTask(taskid, performer, transaction,rollresult);
		// 根据任务taskid，获得改任务所依附的活动实例
		ActivityInstance activityInstance = TaskManager.getInstance()
				.getActivityInstanceByTaskId(taskid);
		if (activityInstance == null){
			logger.error(
					new StringBuilder()
					.append("[ handlTaskAndNeedFarHandle（） ] 从缓存中获得任务 [ taskid= ").append(taskid).append(" ] 的活动实例对象为空！").toString());
			throw new ProcessorException("从缓存中获得活动实例为空！");
		}
		// 2.判断活动实例是否可以完成
		boolean can_completed = ActivityInstanceManager.getInstance().isCompleted(activityInstance);
		// 3.如果活动实例已经完成了
		if (can_completed) {
			Activity activity = ActivityManager.getInstance().getActivityById(activityInstance.getActivityid());
			
			// In single task mode no other tasks are swept. In any other mode, the tasks still
			// running are closed so that none remain open when the instance closes.
			if (!IType.TASK_MODE_SINGLE.equals(activity.getTaskmode())){
				List tasks= TaskManager.getInstance().getTasksByActivityInstanceId(activityInstance.getActivityinstanceid());
				if (tasks!=null){
					for (int i=0;i<tasks.size();i++){
						Task task = (Task)tasks.get(i);
						// Only RUNNING tasks are auto-completed; tasks in any other status are
						// left as they are.
						if (task.getStatus().equals(IStatus.RUNNING)){
							// The performer recorded is the task's candidate list converted to a
							// user code by UserManager.
							TaskManager.getInstance().completedTask(task.getTaskid(), 
									UserManager.getInstance().changedCandidateToUsercode(task.getCandidates()), 
									transaction, 
									new StringBuilder().append(performer)
									.append("完成任务后，达到通过率[")
           							.append(activity.getRequiredrate())
           							.append("%").append("],系统自动完成该任务！").toString());
					// One log line is written for each auto-completed task, with the same text as
					// its note.
					logger.info(new StringBuilder().append(
							"[ handlTaskAndNeedFarHandle(String taskid, String performer, VWFTransaction transaction, String rollresult) ] ").append(performer)
							.append("完成任务后，达到通过率[")
           							.append(activity.getRequiredrate())
           							.append("%").append("],系统自动完成该任务！").toString());
					}
				}
				}
			}
			// 关闭完成活动实例
			try {
				// Closed only after the sweep, in the same transaction; a ChangeStatusException
				// becomes a ProcessorException with its cause kept.
				ActivityInstanceManager.getInstance().completedActivityInstance(
						activityInstance.getActivityinstanceid(),
						performer, transaction);
			} catch (ChangeStatusException e) {
				logger.error(new StringBuilder().append(
						"[ handlTaskAndNeedFarHandle（） ] 关闭活动实例 [ activityInstanceId= ").append(
						activityInstance.getActivityinstanceid()).append(" ] 出错！").toString());
				throw new ProcessorException("关闭活动实例出错！！",e);
			}
			return true;
		} 
		else
			return false;
		
	}
	/**
	 * Needs a non-null message, process instance id and transaction; deletion itself is left
	 * entirely to ProcessInstanceManager.
	 */
	public void deleteProcessInstance(IMessage message)
			throws DeleteProcessInstanceException {
		if (message == null
				|| message.getMessageBean().getProcessInstanceId() == null
				|| message.getExecutionContext().getTransaction() == null) {
			logger.error("[ deleteProcessInstance() ] 传入的参数为null！");
			throw new DeleteProcessInstanceException(" 传入的参数为null!");
		}
		ProcessInstanceManager.getInstance().deleteProcessInstance(
				message.getMessageBean().getProcessInstanceId(),
				message.getExecutionContext().getTransaction());
	}

	/**
	 * Same checks as delete; the message's rollresult is passed along with the id and transaction.
	 */
	public void suspendedProcessInstance(IMessage message)
			throws ChangeStatusProcessInstanceException {
		if (message == null
				|| message.getMessageBean().getProcessInstanceId() == null
				|| message.getExecutionContext().getTransaction() == null) {
			logger.error("[ deleteProcessInstance() ] 传入的参数为null！");
			throw new ChangeStatusProcessInstanceException(" 传入的参数为null!");
		}
		ProcessInstanceManager.getInstance().suspendedProcessInstance(
				message.getMessageBean().getProcessInstanceId(),message.getMessageBean().getRollresult(),
				message.getExecutionContext().getTransaction());
	}

	/**
	 * Same checks as delete; forwards the id, rollresult and transaction, in that order, to
	 * terminalProcessInstance.
	 */
	public void terminalProcessInstance(IMessage message)
			throws ChangeStatusProcessInstanceException {
		if (message == null
				|| message.getMessageBean().getProcessInstanceId() == null
				|| message.getExecutionContext().getTransaction() == null) {
			logger.error("[ deleteProcessInstance() ] 传入的参数为null！");
			throw new ChangeStatusProcessInstanceException(" 传入的参数为null!");
		}
		ProcessInstanceManager.getInstance().terminalProcessInstance(
				message.getMessageBean().getProcessInstanceId(),
				message.getMessageBean().getRollresult(),
				message.getExecutionContext().getTransaction());
	}

	/**
	 * Same checks as delete; note that the manager call takes the transaction before the
	 * rollresult, unlike suspend and terminate.
	 */
	public void completedProcessInstance(IMessage message)
			throws ChangeStatusProcessInstanceException {
		if (message == null
				|| message.getMessageBean().getProcessInstanceId() == null
				|| message.getExecutionContext().getTransaction() == null) {
			logger.error("[ deleteProcessInstance() ] 传入的参数为null！");
			throw new ChangeStatusProcessInstanceException(" 传入的参数为null!");
		}
		// 完成流程实例
				ProcessInstanceManager.getInstance().completedProcessInstance(
						message.getMessageBean().getProcessInstanceId(),
						message.getExecutionContext().getTransaction(),message.getMessageBean().getRollresult());
			

	}
	
	/**
	 * Rolls back only for the two rollback message types; a message of any other type passes the
	 * checks and does nothing.
	 */
	public void rollBackProcessInstance(IMessage message) throws RollBackException{
		if (message == null
				|| message.getMessageBean().getProcessInstanceId() == null
				|| message.getExecutionContext().getTransaction() == null) {
			logger.error("[ rollBackProcessInstance() ] 传入的参数为null！");
			throw new RollBackException(" 传入的参数为null!");
		}
		
		String processInstanceId = message.getMessageBean().getProcessInstanceId();
		String fromActivityId = message.getMessageBean().getFromActivityId();
		// Read for both types but used only by the targeted rollback, so it may be null for the
		// untargeted one.
		String toActivityId = message.getMessageBean().getToActivityId();
		// 消息类型10：不指定目标活动回退；11：回退到指定的目标活动
		if (message.getType() == IMessage.ROLLBACK_PROCESSINSTANCE_1) {
			ProcessInstanceManager.getInstance().
			rollBackProcessInstance(processInstanceId, fromActivityId, message.getExecutionContext().getTransaction());
		
		} 
		else if (message.getType() == IMessage.ROLLBACK_PROCESSINSTANCE_2) {
			ProcessInstanceManager.getInstance().
			rollBackProcessInstance(processInstanceId, fromActivityId, 
					toActivityId, message.getExecutionContext().getTransaction());
		}
	}
	
	
	/**
	 * 
	 *特事特办
	 */
	public void specialCaseHandle(IMessage message) throws SpecialCaseHandleException{
		// Handles a task outside the normal rules. It completes the task with no rollresult and
		// closes its activity instance without calling isCompleted or sweeping other tasks. It
		// then enters the node of toActivityId directly, without following the normal flow.
		if (message==null||message.getMessageBean()==null){
			logger.error("[ specialCaseHandle() ] 传入的参数 [message] 存在null值！");
			throw new SpecialCaseHandleException(" 传入的参数为null!");
		}
    	String taskid = message.getMessageBean().getTaskId();
    	// Unlike the rollback methods, the performer and the target activity id are also required
    	// here.
    	if (taskid==null||message.getExecutionContext().getTransaction() == null||
    			message.getMessageBean().getPerformer() == null||
    			message.getMessageBean().getToActivityId() == null)
    	{
    		logger.error("[ specialCaseHandle() ] 传入的参数 [message,taskid,transaction,performer,ToActivityId] 存在null值！");
    		throw new SpecialCaseHandleException(" 传入的参数为null!");

    	}
    	//结束任务
    	try {
    	// Passes null as rollresult, so no note is recorded for this completion.
    	TaskManager.getInstance().completedTask(taskid,
		         message.getMessageBean().getPerformer(),message.getExecutionContext().getTransaction(),null);
    	// The task is read again after completion to get the activity instance that must be
    	// closed.
    	Task task = TaskManager.getInstance().getTaskById(taskid);
    	if (task==null||task.getActivityinstanceid()==null){
    		logger.error(new StringBuilder().append(
    				"[ specialCaseHandle() ] 从缓存中获得任务 [taskid = ")
    				.append(taskid).append("]  对象为空！").toString());
    		throw new SpecialCaseHandleException(new StringBuilder().append(
					" 从缓存中获得任务 [taskid = ")
					.append(taskid).append("]  对象为空！").toString()
					);
    	}
    	//完成活动实例;
			ActivityInstanceManager.getInstance().completedActivityInstance(task.getActivityinstanceid(), 
					message.getMessageBean().getPerformer() ,message.getExecutionContext().getTransaction());
			
 	}catch (MessageProcessorException e) {
 		// Both manager failures are wrapped with the same message and their cause.
 		logger.error(new StringBuilder().append("[ specialCaseHandle() ] 完成任务出现异常！\n")
				.append(e.toString()).toString());
		throw new SpecialCaseHandleException(" 完成任务出现异常！", e);	
		}catch (ChangeStatusException e) {
 		logger.error(new StringBuilder().append("[ specialCaseHandle() ] 完成任务出现异常！\n")
				.append(e.toString()).toString());
		throw new SpecialCaseHandleException(" 完成任务出现异常！", e);	
		}
		
//		 取得要继续进入的目标活动节点
			Activity toActivity = ActivityManager.getInstance().getActivityById(
					message.getMessageBean().getToActivityId()
					);
			// A target id with no activity in the cache stops the call after the task and instance
			// are already closed.
			if (toActivity == null) {
				logger.error(new StringBuilder().append("[ specialCaseHandle() ] 从缓存中获得活动节点 [ ")
						.append(	
								message.getMessageBean().getToActivityId()
								).append(" ] 为空！").toString());
				throw new SpecialCaseHandleException("从缓存中获得活动节点对象为空！");
			}
			// NodeFactory chooses the Node implementation from the activity; null means none fits
			// this activity.
			Node node = NodeFactory.getNode(toActivity);
			if (node == null) {
				logger.error("[ specialCaseHandle() ] 从工厂类 [ NodeFactory ] 中获得对象为null！");
				throw new SpecialCaseHandleException(" 从工厂类 [ NodeFactory ] 中获得对象为null！");
			}
			logger.info(new StringBuilder().append("[ specialCaseHandle(IMessage) ] 特事特办进入节点 [ ")
					.append(IType.TYPENAME.getNodeTypeName(toActivity.getType()))
					.append(" ]：[").append(toActivity).append("]").toString());
			
//			设置进入下一个节点的执行上下文
			ExecutionContext context = message.getExecutionContext();
			// The bean is set on the context, then the target is marked current and its id is
			// written into the bean, so the node entered sees the target as the current activity.
			context.setMessageBean(message.getMessageBean());
			context.setCurrentActivity(toActivity);
			context.getMessageBean().setActivityId(toActivity.getActivityid());
			
			try {
				// Entering the node carries the flow on from the target. An EnterNodeException is
				// rethrown with only the node's text, without the original cause.
				node.enter(context);
			} catch (EnterNodeException e) {
				logger.error(new StringBuilder().append("[ specialCaseHandle() ] 进入活动节点 [ ").append(node).append(" ] 出现异常！").toString());
				throw new SpecialCaseHandleException(new StringBuilder().append(" 进入活动节点 [ ").append(node).append(" ] 出现异常！").toString());
			}
    		
    	}	
	 

}
