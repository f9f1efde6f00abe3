/*
 * Client-side entry points that drive process instances and tasks by building a WfmsMessage for
 * each request, filling its message bean, and handing it to ReceivedMessageMachanism. Each
 * message-based call follows the same order: build the message around a VWFTransaction, set the
 * type and bean fields, send it to the processor, then call endMessage. On a ProcessorException it
 * calls rollBackTransaction before rethrowing as the method's own checked exception. Most of these
 * methods open their own VWFTransaction, but some overloads take one from the caller. Variable
 * saving skips messages and commits its transaction directly after VariableManager has written the
 * values.
 */
package cn.com.garvanix.workflow.wapi;

import cn.com.garvanix.workflow.db.IStatus;
import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.db.model.Activity;
import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.exception.ChangeStatusProcessInstanceException;
import cn.com.garvanix.workflow.exception.CompletedTaskException;
import cn.com.garvanix.workflow.exception.CreateProcessException;
import cn.com.garvanix.workflow.exception.DeleteProcessInstanceException;
import cn.com.garvanix.workflow.exception.ProcessorException;
import cn.com.garvanix.workflow.exception.SaveVariableException;
import cn.com.garvanix.workflow.exception.StartProcessException;
import cn.com.garvanix.workflow.exe.IMessage;
import cn.com.garvanix.workflow.exe.message.ReceivedMessageMachanism;
import cn.com.garvanix.workflow.exe.message.ReturnMessage;
import cn.com.garvanix.workflow.exe.message.WfmsMessage;
import cn.com.garvanix.workflow.wapi.impl.performer.OwnedPerformerException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class WFClient {

	/**
	 * Per-instance logger; the messages passed to it name the public operation in square brackets.
	 */
	private Logger logger = Logger.getLogger(WFClient.class.getName());

	public WFClient() {
		super();
	}

	/**
	 * 创建一个流程实例
	 * 
	 * @param processid
	 *            流程定义id
	 * 
	 * @return 一个流程实例id,不成功则产生异常
	 */
	public synchronized String createProcessInstance(String processInstanceName, String processid, String foundor) throws CreateProcessException {

		return this.operatorProcessInstance(processInstanceName, processid, null, foundor, IMessage.CREATE_PROCESSINSTANCE);
	}

	/**
	 * 创建并立即启动一个流程实例
	 * 
	 * @param processid
	 *            流程定义id
	 * 
	 * @return 一个流程实例id,不成功则产生异常
	 */
	public synchronized String createAndStartProcessInstance(String processInstanceName, String processid, String foundor) throws CreateProcessException {

		// Passes a null parentTaskId, so the new instance is not tied to any parent task.
		return this.operatorProcessInstance(processInstanceName, processid, null, foundor, IMessage.CREATE_AND_START_PROCESSINSTANCE);
	}

	/**
	 * 创建并立即启动一个流程实例
	 * 
	 * @param processid
	 *            流程定义id
	 * 
	 * @return 一个流程实例id,不成功则产生异常
	 */
	public synchronized String createAndStartProcessInstance(String processInstanceName, String processid, String parentTaskId, String foundor) throws CreateProcessException {

		// Same path as the three-argument overload, but the given parentTaskId is stored on the
		// message bean, so the new instance records the task that spawned it.
		return this.operatorProcessInstance(processInstanceName, processid, parentTaskId, foundor, IMessage.CREATE_AND_START_PROCESSINSTANCE);
	}

	/**
	 * 创建或创建并启动一个流程实例
	 * 
	 * @param processid
	 *            流程定义id
	 * 
	 * @return 一个流程实例id,不成功则产生异常
	 */
	private synchronized String operatorProcessInstance(String processInstanceName, String processid, String parentTaskId, String foundor, int type) throws CreateProcessException {

		// Only processid is checked; a null name, founder or parent task id goes into the message
		// bean as is.
		if (processid == null) {

			logger.error("[ createPrecessInstance() ] 传入的过程id为null！");

			throw new CreateProcessException(" 传入的过程id为null!");
		}

		WfmsMessage message = null;

		try {

			// Each call opens a new VWFTransaction; a failure to open it surfaces as
			// CreateProcessException before any message is built.
			message = new WfmsMessage(new VWFTransaction());

		} catch (SQLException e1) {

			throw new CreateProcessException(e1);
		}

		// The type chooses between creating only and creating and starting; the rest of the bean
		// is filled the same way for both.
		message.setType(type);

		message.getMessageBean().setProcessInstanceName(processInstanceName);

		message.getMessageBean().setProcessId(processid);

		message.getMessageBean().setPerformer(foundor);

		message.getMessageBean().setParentTaskId(parentTaskId);

		try {

			// The processor must return before endMessage is called, so endMessage runs only for a
			// request that did not throw.
			ReturnMessage returnMessage = ReceivedMessageMachanism.sendToMessageProcessor(message);

			ReceivedMessageMachanism.endMessage(message);

			// The result is the first entry of the returned message array; an empty array would
			// end in ArrayIndexOutOfBoundsException.
			return returnMessage.getMessages()[0];

		} catch (ProcessorException e) {

			logger.error("[ createPrecessInstance()  ] " + "创建或启动过程实例[ processInstanceId = " + processid + "  ]出错！");

			try {

				// Only a ProcessorException leads to rollBackTransaction; if that rollback itself
				// fails, its SQLException replaces the processor error in the thrown exception.
				ReceivedMessageMachanism.rollBackTransaction(message);

			} catch (SQLException e1) {

				throw new CreateProcessException(e1);

			}

			throw new CreateProcessException(e);
		} catch (SQLException e) {
			
		   // An SQLException from sending or from endMessage is wrapped directly, with no call to
		   // rollBackTransaction.
		   throw new CreateProcessException(e);
			
		}
	}

	/**
	 * 启动一个流程实例
	 * 
	 * @param processInstanceId
	 *            流程实例id
	 * 
	 * @return 处理结果消息，不成功则产生异常
	 */
	public synchronized String startProcessInstace(String processInstanceId, String nextPerformers) throws StartProcessException {

		if (processInstanceId == null) {

			logger.error("[ startProcessInstace() ] 传入的参数为null！");

			throw new StartProcessException(" 传入的参数为null!");
		}

		WfmsMessage message = null;

		try {

			message = new WfmsMessage(new VWFTransaction());

		} catch (SQLException e1) {

			throw new StartProcessException(e1);
		}

		// nextPerformers is stored as the message performer, the same bean field that holds the
		// founder on creation.
		message.setType(IMessage.START_PROCESSINSTANCE);

		message.getMessageBean().setProcessInstanceId(processInstanceId);

		message.getMessageBean().setPerformer(nextPerformers);

		try {

			ReturnMessage returnMessage = ReceivedMessageMachanism.sendToMessageProcessor(message);

			ReceivedMessageMachanism.endMessage(message);

			return returnMessage.getMessages()[0];

		} catch (ProcessorException e) {

			logger.error("[ startProcessInstace()  ] " + "启动过程实例[ processInstanceId = " + processInstanceId + "  ]出错！");

			try {

				ReceivedMessageMachanism.rollBackTransaction(message);

			} catch (SQLException e1) {

				throw new StartProcessException(e1);

			}

			throw new StartProcessException(e);
		} catch (SQLException e) {
			
		   throw new StartProcessException(e);
			
		}
	}

	/**
	 * 启动一个流程实例
	 * 
	 * @param processInstanceId
	 *            流程实例id
	 * 
	 * @return 处理结果消息，不成功则产生异常
	 */
	public synchronized String startProcessInstace(String processInstanceId, String nextPerformers, VWFTransaction vWFTransaction) throws StartProcessException {

		if (processInstanceId == null) {

			logger.error("[ startProcessInstace() ] 传入的参数为null！");

			throw new StartProcessException(" 传入的参数为null!");
		}

		WfmsMessage message = null;

		try {

			// The message wraps the caller's transaction rather than a new one, and any exception
			// while building it is wrapped, not only SQLException.
			message = new WfmsMessage(vWFTransaction);

		} catch (Exception e1) {

			throw new StartProcessException(e1);
		}

		message.setType(IMessage.START_PROCESSINSTANCE);

		message.getMessageBean().setProcessInstanceId(processInstanceId);

		message.getMessageBean().setPerformer(nextPerformers);

		try {

			ReturnMessage returnMessage = ReceivedMessageMachanism.sendToMessageProcessor(message);

			// endMessage is called here on the caller's transaction as well, in the same order as
			// the overload that opens its own.
			ReceivedMessageMachanism.endMessage(message);

			return returnMessage.getMessages()[0];

		} catch (ProcessorException e) {

			logger.error("[ startProcessInstace()  ] " + "启动过程实例[ processInstanceId = " + processInstanceId + "  ]出错！");

			try {

				ReceivedMessageMachanism.rollBackTransaction(message);

			} catch (SQLException e1) {

				throw new StartProcessException(e1);

			}

			throw new StartProcessException(e);
		} catch (SQLException e) {
			
		   throw new StartProcessException(e);
			
		}
	}

	/**
	 * 完成任务
	 * 
	 * @return 处理结果消息，不成功则产生异常
	 */
	public synchronized String completedTask(String taskId, String performer, List nextperformers, boolean isRollback, String result) throws CompletedTaskException {

		// When isRollback is false, nothing below runs and the caller's nextperformers list is
		// passed on unchanged.
		if (isRollback) {// 需要回退

			if (taskId == null) {

				logger.error("[completedTask()] :传入的任务标识Taskid为空！");

				throw new CompletedTaskException(" [completedTask()] :传入的任务标识Taskid为空！");
			}

			// The task is read through TaskManager; an id it does not know stops the call before
			// any message is built.
			Task task = TaskManager.getInstance().getTaskById(taskId);

			if (task == null) {

				logger.error("[completedTask()] :从缓存中获得的[taskid=" + taskId + "]对象为空！");

				throw new CompletedTaskException(" [completedTask()] :从缓存中获得的[taskid=" + taskId + "]对象为空！");
			}

			List nextActivities = null;

			try {

				// OwnedPerformerException from this lookup is rethrown as CompletedTaskException
				// with the original as cause.
				nextActivities = TaskManager.getInstance().getNextActivityInformation(taskId);// 查找下一个节点

			} catch (OwnedPerformerException e) {

				logger.error("[completedTask()] :传入的任务标识Taskid为空！");

				throw new CompletedTaskException(" [completedTask()] :传入的任务标识Taskid为空！", e);
			}

			if (nextActivities == null || nextActivities.size() <= 0) {

				logger.error("[completedTask()] :从缓存中获得的下一个节点空！");

				throw new CompletedTaskException(" [completedTask()] :从缓存中获得的下一个节点空！");
			}

			// Only the first entry of the next-activity list is used as the target activity.
			NextActivityInfo info = (NextActivityInfo) nextActivities.get(0);

			// Every task of the same process instance is scanned to find who has already worked on
			// that target activity.
			List _tasks = TaskManager.getInstance().getTasksByProcessInstanceId(task.getProcessinstanceid());

			if (_tasks == null || _tasks.size() <= 0) {

				logger.error("[completedTask()] :从缓存中获得的过程实例的任务 [ processinstanceid = " + task.getProcessinstanceid() + "]为空！");

				throw new CompletedTaskException(" 从缓存中获得的过程实例的任务 [ processinstanceid = " + task.getProcessinstanceid() + "]为空！");
			}

			// 取曾在下一个节点上处理过任务的执行人作为下一执行人
			for (int i = 0; i < _tasks.size(); i++) {

				Task _task = (Task) _tasks.get(i);

				// Only completed tasks count; a task whose activity instance has no Activity, or
				// whose activity id is null, is skipped.
				if (IStatus.COMPLETE.equals(_task.getStatus())) {

					Activity _activity = ActivityInstanceManager.getInstance().getActivityByAcitivtyInstanceId(_task.getActivityinstanceid());

					if ( _activity != null && _activity.getActivityid() != null && _activity.getActivityid().equals(info.getActivityid()) ) {

						// The caller's list is replaced, not added to, with a one-element list
						// holding that task's user code. Example: tasks T1 (complete, activity A)
						// and T2 (running, activity B) with target A give [T1's user code].
						nextperformers = new ArrayList();

						nextperformers.add(_task.getUsercode());

						// The first match in list order wins; if none matches, nextperformers
						// stays as the caller passed it.
						break;
					}
				}
			}
		}

		// Resolves to the five-argument overload with no business class name, and result becomes
		// the rollback result.
		return completedTask(taskId, performer, null, nextperformers, result);
	}

	/**
	 * 完成任务并附带回退结果
	 * 
	 * @return 处理结果消息，不成功则产生异常
	 */
	public String completedRollTask(String taskId, String performer, String rollResult) throws CompletedTaskException {

		// This overload is not synchronized, but the five-argument overload it calls is.
		return completedTask(taskId, performer, null, null, rollResult);
	}

	/**
	 * 完成任务
	 * 
	 * @return 处理结果消息，不成功则产生异常
	 */
	public synchronized String completedTask(String taskId, String performer) throws CompletedTaskException {

		return completedTask(taskId, performer, null, null, null);
	}

	
	public synchronized String completedTask(String taskId, String performer,String rollResult) throws CompletedTaskException{
		
		return completedTask(taskId, performer, null, null, rollResult);
	}

	public synchronized String completedTask(String taskId, String performer,String rollResult,String businessClassName) throws CompletedTaskException{
		
		// The argument order differs from the overload called: rollResult is last here and
		// businessClassName third there.
		return completedTask(taskId, performer, businessClassName, null, rollResult);
	}
	
	/**
	 * 完成任务
	 * 
	 * @return 处理结果消息，不成功则产生异常
	 */
	public synchronized String completedTask(String taskId, String performer, String businessClassName, List nextActivityPerformer,String rollResult) throws CompletedTaskException {

		if (taskId == null) {

			logger.error("[ completedTask() ] 传入的参数为null！");

			throw new CompletedTaskException(" 传入的参数为null!");
		}

		WfmsMessage message = null;

		try {

			message = new WfmsMessage(new VWFTransaction());

		} catch (SQLException e1) {

			throw new CompletedTaskException(e1);
		}

		message.setType(IMessage.COMPLETED_TASK);

		message.getMessageBean().setTaskId(taskId);

		message.getMessageBean().setPerformer(performer);

		// A null or empty performer list leaves the bean's next-activity performer unset.
		if (nextActivityPerformer != null && !nextActivityPerformer.isEmpty()) {

			message.getMessageBean().setNextActivityPerformer(nextActivityPerformer);
		}

		// A blank or whitespace-only class name is ignored, so the execution context keeps its own
		// value.
		if (businessClassName != null && businessClassName.trim().length() > 0) {

			message.getExecutionContext().setBusinessClassName(businessClassName);
		}
		
		// The rollback result is always written, including null, unlike the two optional fields
		// above.
		message.getMessageBean().setRollresult(rollResult);

		try {
			ReturnMessage returnMessage = ReceivedMessageMachanism.sendToMessageProcessor(message);

			ReceivedMessageMachanism.endMessage(message);

			// As elsewhere, the first entry of the processor's reply is the value returned to the
			// caller.
			return returnMessage.getMessages()[0];

		} catch (ProcessorException e) {

			logger.error("[ startProcessInstace()  ] " + "完成任务[ taskId = " + taskId + "  ]出错！");

			try {

				ReceivedMessageMachanism.rollBackTransaction(message);

			} catch (SQLException e1) {

				throw new CompletedTaskException(e1);

			}

			throw new CompletedTaskException(e);
		} catch (SQLException e) {
			
		   // SQLException from sending or ending is wrapped without rolling back the message's
		   // transaction.
		   throw new CompletedTaskException(e);
			
		}
	}

	/**
	 * 完成任务
	 * 
	 * @return 处理结果消息，不成功则产生异常
	 */
	public synchronized String completedTask(String taskId, String performer, VWFTransaction vWFTransaction) throws CompletedTaskException {

		// Delegates with no business class, performers or rollback result, on the caller's
		// transaction.
		return completedTask(taskId, performer, null, null, null, vWFTransaction);
	}

	/**
	 * 完成任务
	 * 
	 * @return 处理结果消息，不成功则产生异常
	 */
	public synchronized String completedTask(String taskId, String performer, String businessClassName, List nextActivityPerformer, String rollResult,
			VWFTransaction vWFTransaction) throws CompletedTaskException {

		if (taskId == null) {

			logger.error("[ completedTask() ] 传入的参数为null！");

			throw new CompletedTaskException(" 传入的参数为null!");
		}

		WfmsMessage message = null;

		try {

			// Uses the caller's transaction; any exception while wrapping it becomes
			// CompletedTaskException.
			message = new WfmsMessage(vWFTransaction);

		} catch (Exception e1) {

			throw new CompletedTaskException(e1);
		}

		message.setType(IMessage.COMPLETED_TASK);

		message.getMessageBean().setTaskId(taskId);

		message.getMessageBean().setPerformer(performer);

		if (nextActivityPerformer != null && !nextActivityPerformer.isEmpty()) {

			message.getMessageBean().setNextActivityPerformer(nextActivityPerformer);
		}

		if (businessClassName != null && businessClassName.trim().length() > 0) {

			message.getExecutionContext().setBusinessClassName(businessClassName);
		}

		message.getMessageBean().setRollresult(rollResult);
		
		try {

			ReturnMessage returnMessage = ReceivedMessageMachanism.sendToMessageProcessor(message);

			ReceivedMessageMachanism.endMessage(message);

			return returnMessage.getMessages()[0];

		} catch (ProcessorException e) {

			logger.error("[ startProcessInstace()  ] " + "完成任务[ taskId = " + taskId + "  ]出错！");

			try {

				ReceivedMessageMachanism.rollBackTransaction(message);

			} catch (SQLException e1) {

				throw new CompletedTaskException(e1);

			}

			throw new CompletedTaskException(e);
		} catch (SQLException e) {
			
		   throw new CompletedTaskException(e);
			
		}
	}

	/**
	 * 删除一个流程实例
	 * 
	 * @param processInstanceId
	 *            流程实例id
	 * 
	 * @return 一个布尔值,成功则为true，不成功则产生异常
	 */
	public boolean deleteProcessInstance(String processInstanceId) throws DeleteProcessInstanceException {

		// Not synchronized, unlike the create, start and complete methods.
		if (processInstanceId == null) {

			logger.error("[ deleteProcessInstance() ] 传入的参数为null！");

			throw new DeleteProcessInstanceException(" 传入的参数为null!");
		}

		WfmsMessage message = null;

		try {

			message = new WfmsMessage(new VWFTransaction());

		} catch (SQLException e1) {

			throw new DeleteProcessInstanceException(e1);
		}

		message.setType(IMessage.DELETE_PROCESSINSTANCE);

		message.getMessageBean().setProcessInstanceId(processInstanceId);

		try {

			// The processor's reply is not read; success is shown only by returning without an
			// exception.
			ReceivedMessageMachanism.sendToMessageProcessor(message);

			ReceivedMessageMachanism.endMessage(message);

			// The method returns true or throws; it never returns false.
			return true;
		} catch (ProcessorException e) {

			logger.error("[ deleteProcessInstance()  ]" + " 删除过程实例 [ processInstanceId = " + processInstanceId + "  ]出现异常！");

			try {

				ReceivedMessageMachanism.rollBackTransaction(message);

			} catch (SQLException e1) {

				throw new DeleteProcessInstanceException(e1);

			}

			throw new DeleteProcessInstanceException(e);
		} catch (SQLException e) {
			
		   throw new DeleteProcessInstanceException(e);
			
		}

	}

	/**
	 * 挂起一个流程实例
	 * 
	 * @param processInstanceId
	 *            流程实例id
	 * 
	 * @return 一个布尔值,成功则为true，不成功则产生异常
	 */
	public boolean suspendedStatusProcessInstance(String processInstanceId) throws ChangeStatusProcessInstanceException {

		// The null check lives here; changeStatusProcessInstance itself does not check
		// processInstanceId.
		if (processInstanceId == null) {

			logger.error("[ deleteProcessInstance() ] 传入的参数为null！");

			throw new ChangeStatusProcessInstanceException(" 传入的参数为null!");
		}

		// This method passes SUSPENDED_PROCESSINSTANCE (7) straight through as the message type.
		return this.changeStatusProcessInstance(processInstanceId, IMessage.SUSPENDED_PROCESSINSTANCE);
	}

	/**
	 * 改变流程实例的状态
	 * 
	 * @param processInstanceId
	 *            流程实例id
	 * 
	 * @return 一个布尔值,成功则为true，不成功则产生异常
	 */
	public boolean changeStatusProcessInstance(String processInstanceId, int status) throws ChangeStatusProcessInstanceException {

		WfmsMessage message = null;

		try {

			message = new WfmsMessage(new VWFTransaction());

		} catch (SQLException e1) {

			throw new ChangeStatusProcessInstanceException(e1);
		}

		// The status argument is used as the message type, so it must be one of the IMessage type
		// constants that the processor accepts.
		message.setType(status);

		message.getMessageBean().setProcessInstanceId(processInstanceId);

		try {

			ReceivedMessageMachanism.sendToMessageProcessor(message);

			ReceivedMessageMachanism.endMessage(message);

			return true;
		} catch (ProcessorException e) {

			// The log names the operation through IMessage.MESSAGE_TYPE_NAMES using the type
			// already set on the message.
			logger.error("[ changeStatusProcessInstance()  ]" + " [" + IMessage.MESSAGE_TYPE_NAMES.getTypeName(message) + "]" + " [ processInstanceId = " + processInstanceId
					+ "  ]出现异常！");

			try {

				ReceivedMessageMachanism.rollBackTransaction(message);

			} catch (SQLException e1) {

				throw new ChangeStatusProcessInstanceException(e1);

			}

			throw new ChangeStatusProcessInstanceException(e);
		} catch (SQLException e) {
			
		   throw new ChangeStatusProcessInstanceException(e);
			
		}
	}

	/**
	 * 将流程实例从指定节点回退到目标节点
	 * 
	 * @param processInstanceId
	 *            流程实例id
	 * 
	 * @return 一个布尔值,成功则为true，不成功则产生异常
	 */
	public boolean rollBack(String processInstanceId, String fromActivityId, String toActivityId) throws ChangeStatusProcessInstanceException {

		WfmsMessage message = null;

		try {

			message = new WfmsMessage(new VWFTransaction());

		} catch (SQLException e1) {

			throw new ChangeStatusProcessInstanceException(e1);
		}

		// Uses the two-point rollback type: both a source and a target activity are put on the
		// bean.
		message.setType(IMessage.ROLLBACK_PROCESSINSTANCE_2);

		message.getMessageBean().setProcessInstanceId(processInstanceId);

		message.getMessageBean().setFromActivityId(fromActivityId);

		message.getMessageBean().setToActivityId(toActivityId);

		try {

			ReceivedMessageMachanism.sendToMessageProcessor(message);

			ReceivedMessageMachanism.endMessage(message);

			return true;
		} catch (ProcessorException e) {

			logger.error("[ changeStatusProcessInstance()  ]" + " [" + IMessage.MESSAGE_TYPE_NAMES.getTypeName(message) + "]" + " [ processInstanceId = " + processInstanceId
					+ "  ]出现异常！");

			try {

				ReceivedMessageMachanism.rollBackTransaction(message);

			} catch (SQLException e1) {

				throw new ChangeStatusProcessInstanceException(e1);

			}

			throw new ChangeStatusProcessInstanceException(e);
		} catch (SQLException e) {
			
		   throw new ChangeStatusProcessInstanceException(e);
			
		}
	}

	/**
	 * 将流程实例从指定节点回退
	 * 
	 * @param processInstanceId
	 *            流程实例id
	 * 
	 * @return 一个布尔值,成功则为true，不成功则产生异常
	 */
	public boolean rollBack(String processInstanceId, String fromActivityId) throws ChangeStatusProcessInstanceException {

		WfmsMessage message = null;

		try {

			message = new WfmsMessage(new VWFTransaction());

		} catch (SQLException e1) {

			throw new ChangeStatusProcessInstanceException(e1);
		}

		// Uses the one-point rollback type: only the source activity is set, so the processor
		// picks the target.
		message.setType(IMessage.ROLLBACK_PROCESSINSTANCE_1);

		message.getMessageBean().setProcessInstanceId(processInstanceId);

		message.getMessageBean().setFromActivityId(fromActivityId);

		try {

			ReceivedMessageMachanism.sendToMessageProcessor(message);

			ReceivedMessageMachanism.endMessage(message);

			return true;
		} catch (ProcessorException e) {

			logger.error("[ changeStatusProcessInstance()  ]" + " [" + IMessage.MESSAGE_TYPE_NAMES.getTypeName(message) + "]" + " [ processInstanceId = " + processInstanceId
					+ "  ]出现异常！");

			try {

				ReceivedMessageMachanism.rollBackTransaction(message);

			} catch (SQLException e1) {

				throw new ChangeStatusProcessInstanceException(e1);

			}

			throw new ChangeStatusProcessInstanceException(e);
		} catch (SQLException e) {
			
		   throw new ChangeStatusProcessInstanceException(e);
			
		}
	}

	/**
	 * 保存变量值
	 * 
	 * @return 返回成功的数量，如果失败则抛出异常
	 */
	public int saveVariableValue(String processInstanceId, Map paramater) throws SaveVariableException {

	   VWFTransaction transaction = null;
	   
	   try {
			
	      // A new transaction is opened only for this save; an SQLException here means no values
	      // are written.
	      transaction = new VWFTransaction();
			
	   } catch (SQLException e) {
			
			throw new SaveVariableException(e);
			
		 }
		
		// VariableManager writes through the given transaction and returns how many values it
		// saved.
		int count = VariableManager.getInstance().saveVariableValue(processInstanceId, paramater,transaction);
		
		try {
			
			// Commit happens after every value is written, so a commit failure throws and the
			// count is not returned.
			transaction.commit();
			
	  } catch (SQLException e) {
			
			throw new SaveVariableException(e);
			
		}
		
	   // Returned only after a successful commit.
	   return count;
	}

}
