/*
 * Singleton processor for task completion and process-instance lifecycle messages. processMessage
 * first requires the process instance to be running, except for the create and start types, and
 * then dispatches on the type. Completing a task goes to TaskProcessedServer; if further handling
 * is needed, a LEAVE_ACTIVITY message is built and passed back into processMessage, which forwards
 * it to the next processor. Delete, suspend, terminate, complete, rollback and special-case
 * messages go to TaskProcessedServer, with their checked exceptions wrapped in ProcessorException.
 * The running check can work out the instance id from the task when only a task id is given.
 */
package cn.com.garvanix.workflow.exe.processor;

import cn.com.garvanix.workflow.db.model.Activity;
import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.exception.ChangeStatusProcessInstanceException;
import cn.com.garvanix.workflow.exception.DeleteProcessInstanceException;
import cn.com.garvanix.workflow.exception.ProcessorException;
import cn.com.garvanix.workflow.exception.RollBackException;
import cn.com.garvanix.workflow.exception.SpecialCaseHandleException;
import cn.com.garvanix.workflow.exe.IMessage;
import cn.com.garvanix.workflow.exe.message.AbstractProcessor;
import cn.com.garvanix.workflow.exe.message.ReturnMessage;
import cn.com.garvanix.workflow.exe.message.WfmsMessage;
import cn.com.garvanix.workflow.server.TaskProcessedServer;
import cn.com.garvanix.workflow.wapi.ProcessInstanceManager;
import cn.com.garvanix.workflow.wapi.TaskManager;

import org.apache.log4j.Logger;

public final class TaskProcessor extends AbstractProcessor {
	private static final Logger logger = Logger.getLogger(TaskProcessor.class
			.getName());

	/**
	 * Created eagerly when the class loads, and the private constructor leaves getInstance as the
	 * only way to reach it.
	 */
	private static TaskProcessor instance = new TaskProcessor();

	private TaskProcessor() {
		super();
	}

	public static TaskProcessor getInstance() {
		return instance;
	}
	
	@Override
	public String getProcessorCnName() {
		return TASK_PROCESSOR_CN_NAME;
	}
 
	@Override
	protected boolean processBusinesses() {
		logger.debug("[ processBusinesses ] 开始处理任务....start");
		//任务处理机在完成处理后，暂时不主动进入下一处理机
		this.setStartNextProcessor( false );
		logger.debug("[ processBusinesses ] 处理任务结束....ok");
		return true;
	}

	@Override
	public ReturnMessage processMessage(IMessage message)
			throws ProcessorException {
		logger.debug("...启动任务处理机........");
		// Kept in the field for getMessage() only. The fall-through branch forwards the parameter,
		// since another thread's call may overwrite the field of this shared instance.
		this.message = message;
		String taskid;
		String performer;
		IMessage nextMessage;

		ReturnMessage returnMessage = null; 
		//是否能够处理该消息，如果为false，表示该过程实例不处于运行状态，无法接收更多消息处理！
		// Creating (2), starting (3) and creating and starting (5) have no running instance yet,
		// so only the other types, the rebuilt type 4 included, must pass the running check.
		int type = message.getType();
		// The || short-circuits, so checkProcessInstanceIsRunning runs only for the remaining
		// types, and it can throw instead of returning false when no instance id can be found.
		boolean isRunning = type == IMessage.CREATE_PROCESSINSTANCE || type == IMessage.START_PROCESSINSTANCE || type == IMessage.CREATE_AND_START_PROCESSINSTANCE || this.checkProcessInstanceIsRunning( message );
		//否则，抛出异常！
		if( !isRunning ){
			throw new ProcessorException( "过程实例不处于运行状态！"+"["+IMessage.MESSAGE_TYPE_NAMES.getTypeName(message)+"]失败！");
		}
		// The task id and performer are read before handling because the follow-up message reuses
		// them.
		if (message.getType() == IMessage.COMPLETED_TASK) {
			taskid = message.getMessageBean().getTaskId();
			performer = message.getMessageBean().getPerformer();
			// 处理任务，并判断是否需要进一步处理：true 需要
			message.getExecutionContext().setMessageBean(
					message.getMessageBean());
			// When this returns false the branch ends and the method returns null.
			boolean isNeedFarHandl = TaskProcessedServer.getInstance()
					.handlTaskAndNeedFarHandle(message.getExecutionContext());
			if (isNeedFarHandl) {
				// 获取活动对象
				Activity activity = TaskManager.getInstance()
						.getActivityByTaskId(taskid);

				Task task = TaskManager.getInstance().getTaskById(taskid);
				// The task is needed only for its process instance id, which the follow-up message
				// carries so its own running check needs no task lookup.
				if (task == null || task.getProcessinstanceid() == null) {
					throw new ProcessorException("从缓存中获得任务 [ taskid="
							+ taskid + " ] 对象出现异常！");
				}
				// The activity is logged as found; it is not null-checked before its id is read
				// below.
				logger.info("[ processMessage() ] 活动 [ " + activity
						+ " ] 已完成，需要由引擎进一步处理下一个活动节点！ ");
				// 构造成新的消息
				nextMessage = new WfmsMessage(message.getExecutionContext()
						.getTransaction());
				// 缓存到上下文ctx中
				nextMessage.getExecutionContext().setCurrentActivity(activity);
				// The follow-up message copies the activity id, task id, performer, roll result
				// and next-activity performer, and takes the performer as founder.
				nextMessage.getMessageBean().setActivityId(activity.getActivityid());
				nextMessage.getMessageBean().setTaskId(taskid);
				nextMessage.getMessageBean().setPerformer(performer);
				nextMessage.getMessageBean().setRollresult(
						message.getMessageBean().getRollresult());
				nextMessage.getMessageBean()
						.setNextActivityPerformer(
								message.getMessageBean()
										.getNextActivityPerformer());

				// LEAVE_ACTIVITY matches none of the branches below, so the recursive call passes
				// the running check with the id set below, then takes the final else and goes to
				// the next processor, whose result becomes this call's result.
				nextMessage.setType(IMessage.LEAVE_ACTIVITY);

				nextMessage.getMessageBean().setFounder(performer);
				nextMessage.getMessageBean().setProcessInstanceId(
						task.getProcessinstanceid());

				// The recursive call overwrites this.message with nextMessage.
				returnMessage = processMessage(nextMessage);
			}
		} else if (message.getType() == IMessage.DELETE_PROCESSINSTANCE) {
			try {
				// This branch and the lifecycle branches after it leave returnMessage null, so
				// their callers get null on success.
				TaskProcessedServer.getInstance().deleteProcessInstance(message);
			} catch (DeleteProcessInstanceException e) {
				logger.error("[ processMessage() ] 删除过程实例 [ "+ message.getMessageBean().getProcessInstanceId()+ " ] 出现异常！ ");
				throw new ProcessorException(e);
			}
		} else if (message.getType() == IMessage.SUSPENDED_PROCESSINSTANCE) {
			try {
				TaskProcessedServer.getInstance()
						.suspendedProcessInstance(message);
			} catch (ChangeStatusProcessInstanceException e) {
				logger.error("[ processMessage() ] 删除过程实例 [ "+ message.getMessageBean().getProcessInstanceId()+ " ] 出现异常！ ");
				throw new ProcessorException(e);
			}
		} else if (message.getType() == IMessage.TERMINAL_PROCESSINSTANCE) {
			try {
				TaskProcessedServer.getInstance().terminalProcessInstance(
						message);
			} catch (ChangeStatusProcessInstanceException e) {
				logger.error("[ processMessage() ] 终止过程实例 [ "+ message.getMessageBean().getProcessInstanceId()+ " ] 出现异常！ ");
				throw new ProcessorException(e);
			}
		} else if (message.getType() == IMessage.COMPLETED_PROCESSINSTANCE) {
			try {
				TaskProcessedServer.getInstance().completedProcessInstance(
						message);
			} catch (ChangeStatusProcessInstanceException e) {
				logger.error("[ processMessage() ] 完成过程实例 [ "+ message.getMessageBean().getProcessInstanceId()+ " ] 出现异常！ ");
				throw new ProcessorException(e);
			}
		} else if (message.getType() == IMessage.ROLLBACK_PROCESSINSTANCE_1
				|| message.getType() == IMessage.ROLLBACK_PROCESSINSTANCE_2) {
			// Both rollback types are handled by the same server method.
			try {
				TaskProcessedServer.getInstance().rollBackProcessInstance(
						message);
			} catch (RollBackException e) {
				logger.error("[ processMessage() ] 回滚过程实例 [ "+ message.getMessageBean().getProcessInstanceId()+ " ] 出现异常！ ");
				throw new ProcessorException(e);
			}	
		} else if (message.getType() == IMessage.SPECIAL_CASE_HANDEL) {
			try {
				TaskProcessedServer.getInstance().specialCaseHandle( message );
			} catch (SpecialCaseHandleException e) {
				logger.error("[ processMessage() ] 特殊特办任务 [ "+ message.getMessageBean().getTaskId()+ " ] 出现异常！ ");
				// Unlike the other branches, this one adds its own text to the wrapped exception.
				throw new ProcessorException("特殊特办任务出现异常！", e );
			}
		}else{
			//直接进入下一处理机
			returnMessage = nextProcessorProcessMessage( message );
		}
			
		logger.debug("...关闭任务处理机........");
		return returnMessage;
	}

	// 过程实例运行状态检查接口
	private boolean checkProcessInstanceIsRunning(IMessage message)
			throws ProcessorException {

		// Works out the process instance id to check and asks ProcessInstanceManager whether that
		// instance is running.
		if (message == null) {
			logger.error("[ checkProcessInstanceIsCompleted() ] 传入的参数为null！");
			throw new ProcessorException(" 传入的参数为null!");
		}

		String processInstanceId = message.getMessageBean()
				.getProcessInstanceId();
		int messageType = message.getType();
		// Only these two types may take the id from the task; for every other type the id from the
		// bean is passed on unchanged, even when it is null.
		if (messageType == IMessage.LEAVE_ACTIVITY
				|| messageType == IMessage.COMPLETED_TASK) {
			// 再续检查，当传入的 processInstanceId 为 null ,messageType= ACTIVITY or
			// TASK 时，检查 taskid 应该不为null，并从任务对象中获得 过程实例ID
			if (processInstanceId == null
					&& (message.getMessageBean().getTaskId() == null || "".equals(message.getMessageBean().getTaskId()))) {
				// Reached when the id is null and the task id is null or empty, for example id
				// null with task id "".
				logger
						.error("[ checkProcessInstanceIsCompleted() ] 传入的过程实例Id 与 任务Id 均为空！");
				throw new ProcessorException("  传入的过程实例Id 与 任务Id 均为空!");
			} else if (processInstanceId == null
					&& message.getMessageBean().getTaskId() != null) {
				// The id is null but a task id is present, so the id is read from the stored task.
				Task task = TaskManager.getInstance().getTaskById(
						message.getMessageBean().getTaskId());
				if (task != null) {
					processInstanceId = task.getProcessinstanceid();
				}

				// Both a missing task and a task without an instance id end here.
				if (processInstanceId == null) {
					logger
							.error("[ checkProcessInstanceIsCompleted() ] 从任务对象中获得过程实例Id为空，造成数据不完整！");
					throw new ProcessorException("  从任务对象中获得过程实例Id为空!");
				}
			}
		}
		// 继续执行到后续
		return ProcessInstanceManager.getInstance()
				.checkProcessInstanceIsRunning(processInstanceId);
	}
}
