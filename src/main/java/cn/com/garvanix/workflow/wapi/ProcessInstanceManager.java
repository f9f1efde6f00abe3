/*
 * Manages the lifecycle of workflow process instances: creation, start, status changes, rollback
 * to an activity, physical deletion, renaming, and read-only lookups. Lookups read process
 * instances and running activity instances from DataCache, never from the database directly.
 * Writes go through a caller-supplied VWFTransaction, except renaming, which opens and commits its
 * own. Create and start call optional business callbacks through Action before and after the main
 * step, but only when the process definition names a callback class. After a database write
 * succeeds, the matching cache entry is added, synced or removed so later lookups see the change.
 */
package cn.com.garvanix.workflow.wapi;

import cn.com.garvanix.workflow.commons.Contains;
import cn.com.garvanix.workflow.db.IConstants;
import cn.com.garvanix.workflow.db.IStatus;
import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.db.datamodel.DataCache;
import cn.com.garvanix.workflow.db.model.Activity;
import cn.com.garvanix.workflow.db.model.ProcessInstance;
import cn.com.garvanix.workflow.db.model.RunningActivityInstance;
import cn.com.garvanix.workflow.db.model.WFProcess;
import cn.com.garvanix.workflow.exception.ChangeProcessInstStatusException;
import cn.com.garvanix.workflow.exception.ChangeStatusException;
import cn.com.garvanix.workflow.exception.ChangeStatusProcessInstanceException;
import cn.com.garvanix.workflow.exception.CreateProcessInstanceException;
import cn.com.garvanix.workflow.exception.CreateTaskException;
import cn.com.garvanix.workflow.exception.DeleteProcessInstanceException;
import cn.com.garvanix.workflow.exception.ProcessorException;
import cn.com.garvanix.workflow.exception.RollBackException;
import cn.com.garvanix.workflow.exception.SaveVariableException;
import cn.com.garvanix.workflow.exception.StartProcessInstanceException;
import cn.com.garvanix.workflow.exception.SynCacheException;
import cn.com.garvanix.workflow.exe.IMessage;
import cn.com.garvanix.workflow.exe.message.ReceivedMessageMachanism;
import cn.com.garvanix.workflow.exe.message.ReturnMessage;
import cn.com.garvanix.workflow.exe.message.WfmsMessage;
import cn.com.garvanix.workflow.graph.def.Action;
import cn.com.garvanix.workflow.graph.def.ActionException;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;
import cn.com.garvanix.workflow.wapi.impl.changedstatus.ChangedProcessInstanceStatus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 用于管理流程<code>Process</code>实例的类,负责处理流程实例的生命周期
 */
public final class ProcessInstanceManager {

	/**
	 * 日志对象。（获取当前类的日志的对象）
	 */
	private static final Logger logger = Logger
			.getLogger(ProcessInstanceManager.class.getName());

	/**
	 * 对象实例。（对象实例）
	 */
	private static ProcessInstanceManager instance = null;

	/**
	 * 构造方法。（默认的构造方法）
	 */
	private ProcessInstanceManager() {

	}

	/**
	 * 获得对象实例。（获得对象实例）
	 * 
	 * @return 对象实例
	 */
	public static ProcessInstanceManager getInstance() {

		// The single instance is created lazily on the first call, and every later call returns
		// that same object; the private constructor leaves this as the only way to obtain one.
		if (instance == null) {
			instance = new ProcessInstanceManager();
		}

		return instance;
	}

	/**
	 * 根据流程ID创建过程实例，并返回过程实例ID。
	 * 
	 * @param proInsName
	 *            过程实例名称
	 * 
	 * @param processId
	 *            流程ID
	 * 
	 * @param performer
	 *            过程实例创建者
	 * 
	 * @param parentTaskId
	 *            父任务ID
	 * 
	 * 
	 * @exception CreateProcessInstanceException
	 * 
	 * @return String 流程的实例ID
	 */
	public String createProcessInstanceById(String proInsName,
			String processId, String performer, String parentTaskId,
			VWFTransaction transaction) throws CreateProcessInstanceException {

		// The process definition is looked up first so the before-create hook can run before any
		// row is written. A null process or a missing callback class skips both hooks, but the
		// instance is still created.
		WFProcess process = ProcessManager.getInstance()
				.getProcessById(processId);
				ExecutionContext context = new ExecutionContext(transaction);
		// The message bean is filled only when a callback exists; the after-create hook below
		// reuses this same context, so it sees these values.
		if (process != null && process.getCallbackclass() != null) {
			context.getMessageBean().setProcessId(processId);
			context.getMessageBean().setProcessInstanceName(proInsName);
			context.getMessageBean().setParentTaskId(parentTaskId);
			context.getMessageBean().setPerformer(performer);
			context.setBusinessClassName(process.getCallbackclass());

			try {
				Action action = new Action(context);
				action.beforeCreateProcess();
			} catch (ActionException e) {
				logger
						.error("[ createProcessInstanceById() ] 创建过程实例前，执行动作出现异常！\n"
								+ e.getMessage());
				throw new CreateProcessInstanceException("创建过程实例前，执行动作出现异常！",
						e);
			} catch (Throwable t) {
				logger.error("[ handlTaskAndNeedFarHandle() ] 处理业务类产生异常！");
				throw new CreateProcessInstanceException(" 处理业务类产生异常！", t);
			}
		}
		ProcessInstance processInstance = new ProcessInstance();
		// The new key is generated here and is both stored on the record and returned on success,
		// so callers get back exactly the id that was saved.
		String procInsId = Contains.getStringTableKey();
		processInstance.setProcessinstanceid(procInsId);
		processInstance.setProcessid(processId);
		processInstance.setTaskid(parentTaskId);
		processInstance.setStatus(IStatus.READY);
		// A new instance always starts in READY, the only status that startProcessInstance
		// accepts. The created time is given the literal text SYSDATE rather than a Java date.
		processInstance.setCreatedtime("SYSDATE");
		processInstance.setOwnerid(performer);
		processInstance.setProcessinstancename(proInsName);

		// The save joins the caller's transaction, so the insert is not committed by this method.
		processInstance.getServer().setTransaction(transaction);

		int count = 0;
		try {
			count = processInstance.getServer().save();
		} catch (SQLException e1) {

			throw new CreateProcessInstanceException(e1);
		}

		// Success means exactly one row saved. Zero or more than one row throws
		// CreateProcessInstanceException, and neither the cache nor the after-create hook is
		// touched.
		if (count == 1) {

			// The cache is filled before the after-create hook, so code run by the hook can
			// already find this instance through getProcessInstanceById. A failed cache add throws
			// and the hook does not run.
			synCache(processInstance);
			// An exception from the after-create hook is thrown after the row is saved and cached;
			// whether the insert is kept depends on what the caller does with the transaction.
			if (process != null && process.getCallbackclass() != null) {
				context.setBusinessClassName(process.getCallbackclass());
			try {
				Action action = new Action(context);
				action.afterCreateProcess();
			} catch (ActionException e) {
				logger
						.error("[ createProcessInstanceById() ] 创建过程实例后，执行动作出现异常！\n"
								+ e.getMessage());
				throw new CreateProcessInstanceException("创建过程实例后，执行动作出现异常！",
						e);
			} catch (Throwable t) {
				logger.error("[ handlTaskAndNeedFarHandle() ] 处理业务类产生异常！");
				throw new CreateProcessInstanceException(" 处理业务类产生异常！", t);
			}
			}
			return procInsId;
		} else {
			logger.error("[ createProcessInstanceById() ] 创建过程出错！");
			throw new CreateProcessInstanceException("创建过程出错！");
		}

	}

	/**
	 * 同步缓存数据库
	 * 
	 * @param processInstance
	 *            数据过程实例
	 * @exception CreateProcessInstanceException
	 */
	public void synCache(ProcessInstance processInstance)
			throws CreateProcessInstanceException {

		// Both a null instance and an instance whose getId() is null are rejected with the same
		// exception. Only a non-null id reaches DataCache.addCache.
		if (processInstance != null && processInstance.getId() != null) {
			boolean isSuccess = DataCache.addCache(
					IConstants.TWF_PROCESSINSTANCES, processInstance);

			// DataCache.addCache reports failure through its return value rather than an
			// exception, so false is turned into CreateProcessInstanceException here.
			if (!isSuccess) {
				throw new CreateProcessInstanceException("缓存更新错误！");
			}
		} else {
			logger.error("[ synCache() ]同步数据过程实例[ processInstance ]出错！");
			throw new CreateProcessInstanceException("缓存更新错误！");
		}

	}

	/**
	 * 启动流程。
	 * 
	 * @param proInsId
	 *            流程实例ID
	 * @param nextTaskPerformerIds
	 *            下个任务的执行者
	 * @throws StartProcessInstanceException
	 * @throws ChangeStatusException
	 */
	public String startProcessInstance(String proInsId,
			List nextTaskPerformerIds, VWFTransaction transaction)
			throws StartProcessInstanceException, ChangeStatusException {

		// A null, empty or whitespace-only id is rejected before any lookup; for example "  "
		// trims to length 0 and throws.
		if (null == proInsId || proInsId.trim().length() <= 0) {
			logger.error("[ startProcessInstance() ] 启动的过程实例id为null！");
			throw new StartProcessInstanceException("启动的过程实例id为null！");
		}
		// The instance is read from the cache, so it must have been added by
		// createProcessInstanceById or another cache sync before it can be started.
		ProcessInstance processInstance = ProcessInstanceManager.getInstance()
				.getProcessInstanceById(proInsId);

		if (processInstance == null) {
			logger.error("[ startProcessInstance() ] 过程实例[id=" + proInsId
					+ "]为null！");
			throw new StartProcessInstanceException("获得过程实例！");
		}
		// Starting is allowed only from READY. A null status or any other status, such as RUNNING
		// for an already started instance, falls through to the else branch and throws.
		if (processInstance.getStatus() != null
				&& processInstance.getStatus().equals(IStatus.READY)) {

			WFProcess process = ProcessManager.getInstance().getProcessById(
					processInstance.getProcessid());
			ExecutionContext context = new ExecutionContext(transaction);
			// The context here carries the process id and instance id for the hooks. It is
			// separate from the message's own execution context used to enter the start node.
			if (process != null && process.getCallbackclass() != null) {

				context.getMessageBean().setProcessId(process.getProcessid());
				context.getMessageBean().setProcessInstanceId(proInsId);
				context.setBusinessClassName(process.getCallbackclass());

				try {
					Action action = new Action(context);
					action.beforeStartProcess();
				} catch (ActionException e) {
					logger
							.error("[ startProcessInstance() ] 启动过程前，执行动作出现异常！\n"
									+ e.getMessage());
					throw new StartProcessInstanceException("启动过程前，执行动作出现异常！",
							e);
				} catch (Throwable t) {
					logger.error("[ handlTaskAndNeedFarHandle() ] 处理业务类产生异常！");
					throw new StartProcessInstanceException(" 处理业务类产生异常！", t);
				}

			}

			// The status is switched to RUNNING in the caller's transaction before the start node
			// is entered. A failure here escapes as ChangeStatusException, which this method
			// declares.
			ChangedProcessInstanceStatus.getInstance()
					.changeProcessInstanceStatusById(proInsId,
							IStatus.RUNNING, transaction);

			// A LEAVE_ACTIVITY message on the start activity makes the message processor move the
			// instance out of the start node. The given performers become the performers of the
			// next activity.
			IMessage message = new WfmsMessage(transaction);
			message.setType(IMessage.LEAVE_ACTIVITY);
			message.getMessageBean().setProcessInstanceId(proInsId);
			message.getMessageBean().setNextActivityPerformer(nextTaskPerformerIds);
			// The start activity is resolved from the instance's process id. By the time a null
			// result throws below, the RUNNING status change has already been issued through the
			// same transaction.
			Activity startActivity = getStartActivityByProcessInstanceId(proInsId);

			if (startActivity == null || startActivity.getActivityid() == null) {
				logger.error("[ startProcessInstance() ] 从缓存中获得开始节点对象，发生错误！\n");
				throw new StartProcessInstanceException("从缓存中获得开始节点对象，发生错误！");
			}
			message.getExecutionContext().setCurrentActivity(startActivity);
			message.getMessageBean().setActivityId(startActivity.getActivityid());
			// The founder is set to the fixed marker "_START_NODE" to identify this message as one
			// leaving the start node.
			message.getMessageBean().setFounder("_START_NODE");
			try {
				// Failures from the message processor arrive as ProcessorException and are wrapped
				// into StartProcessInstanceException by the catch below.
				ReturnMessage returnMessage = ReceivedMessageMachanism
						.sendToMessageProcessor(message);

				// The after-start hook runs only after the processor returns normally, using the
				// context built for the before-start hook.
				if (process != null && process.getCallbackclass() != null) {
					try {
						Action action = new Action(context);
						action.afterStartProcess();
					} catch (ActionException e) {
						logger
								.error("[ startProcessInstance() ] 启动过程后，执行动作出现异常！\n"
										+ e.getMessage());
						throw new StartProcessInstanceException(
								"启动过程后，执行动作出现异常！", e);
					} catch (Throwable t) {
						logger.error("[ handlTaskAndNeedFarHandle() ] 处理业务类产生异常！");
						// Throwable from the after-start hook is wrapped as ProcessorException, so
						// the enclosing catch wraps it a second time into
						// StartProcessInstanceException. ActionException is thrown as
						// StartProcessInstanceException directly.
						throw new ProcessorException(" 处理业务类产生异常！", t);
					}
				}

				// Only the first returned message string is given back to the caller. An empty
				// array would throw ArrayIndexOutOfBoundsException, which none of these catch
				// blocks handles.
				return returnMessage.getMessages()[0];
			} catch (ProcessorException e) {
				logger.error("[ startProcessInstance() ] 进入开始节点，创建任务出错！");
				throw new StartProcessInstanceException(e);
			}

		} else {
			logger.error("[ startProcessInstance() ] 启动过程实例[ id = "
					+ proInsId + " ]失败，过程不处于准备就绪状态[status="
					+ processInstance.getStatus() + "]！");
			throw new StartProcessInstanceException("启动过程实例失败，因为过程不处于准备就绪状态！");
		}

	}

	/**
	 * 根据过程实例表示ID，获得开始活动节点
	 * 
	 * @param processInstanceId
	 *            过程实例表示ID
	 * @return 开始活动节点
	 */
	public Activity getStartActivityByProcessInstanceId(String processInstanceId) {

		// Both a null id and an id missing from the cache return null instead of throwing.
		// startProcessInstance turns that null into an exception.
		if (processInstanceId == null) {
			logger.error("[ getStartActivityByProcessInstanceId() ] 传入的参数为null！");
			return null;
		}
		ProcessInstance processInstance = getProcessInstanceById(processInstanceId);
		if (processInstance == null) {
			logger.error("[ getStartActivityByProcessInstanceId() ] 从缓存中获得的过程实例[ processInstanceId = "
					+ processInstanceId + "]为null！");
			return null;
		}
		// The start activity belongs to the process definition, so it is looked up through the
		// instance's process id.
		return ProcessManager.getInstance().getStartActivity(
				processInstance.getProcessid());
	}

	/**
	 * 完成流程。
	 * 
	 * @param processInstanceId
	 * @param performer
	 * @param transaction
	 * @param taskResult
	 * @throws ChangeStatusException
	 */
	public void finishedProcessInstanceById(String processInstanceId,
			String performer, VWFTransaction transaction, String taskResult)
			throws ChangeStatusException {
		// The performer is passed through to the status change, unlike completedProcessInstance,
		// which passes null. This method also lets ChangeStatusException escape without wrapping
		// it.
		ChangedProcessInstanceStatus.getInstance()
				.changeProcessInstanceAndTaskStatusById(processInstanceId,
						IStatus.COMPLETE, performer, transaction,
						taskResult);

		logger.info(" [ finishedProcessInstanceById() ] " + "成功完成过程实例! [ "
				+ processInstanceId + " ]");
	}

	/**
	 * 根据过程实例标示，取得该实例所属的所有活动节点
	 * 
	 * @param processInstanceId
	 *            过程实例标示ID
	 * @return 所属的所有活动节点
	 */
	public List getAllActivitiesByProcessInstanceId(String processInstanceId) {

		// The list starts empty, so a missing instance or missing process id returns an empty list
		// rather than null.
		List list = new ArrayList();
		ProcessInstance processInstance = getProcessInstanceById(processInstanceId);
		if (processInstance != null && processInstance.getProcessid() != null) {
			list = ProcessManager.getInstance().getAllActivitiesByProcessId(
					processInstance.getProcessid());
		} else {
			logger
					.error("[ getAllActivitiesByProcessInstanceId（） ]"
							+ "从缓存中获得过程实例[ processInstanceId="
							+ processInstanceId + " ] 为空！");

		}

		return list;
	}

	/**
	 * 获得过程实例
	 * 
	 * @param processInstanceId
	 *            过程实例id
	 * @return 返回流程实例
	 */
	public ProcessInstance getProcessInstanceById(String processInstanceId) {

		// This is a cache read only; an id that is not cached returns null even if the database
		// holds a row for it.
		return (ProcessInstance) DataCache.getCacheById(
				IConstants.TWF_PROCESSINSTANCES, processInstanceId);
	}

	/**
	 * 根据过程实例表示ID,获得过程表示ID
	 * 
	 * @param processInstanceId
	 *            过程实例表示ID
	 * @return 过程表示ID
	 */
	public String getProcessIdByProcessInstanceId(String processInstanceId) {

		// A null id and an uncached instance both give null, and the cache is not queried for a
		// null id.
		String processId = null;

		if (processInstanceId != null) {

			ProcessInstance processInstance = getProcessInstanceById(processInstanceId);

			if (processInstance != null) {
				processId = processInstance.getProcessid();
			}
		}

		return processId;
	}

	/**
	 * 根据过程实例标示获得已完成活动节点标识
	 * 
	 * @param processInstanceId
	 *            过程实例标示
	 * @return 已完成活动节点标识
	 */
	public List getCompletedActivitiesIdByProcessInstanceId(
			String processInstanceId) {

		return this.getExecuteActivitiesIdByProcessInstIdAndStatus(
				processInstanceId, IStatus.COMPLETE);
	}

	/**
	 * 根据过程实例ID取得运行中的活动节点标识
	 * 
	 * @param processInstanceId
	 */
	public List getRunningActivitiesIdByProcessInstanceId(
			String processInstanceId) {

		return this.getExecuteActivitiesIdByProcessInstIdAndStatus(
				processInstanceId, IStatus.RUNNING);
	}

	/**
	 * 根据过程实例ID和状态，取得活动节点
	 * 
	 * @param processInstanceId
	 *            过程实例ID
	 * @param status
	 *            状态
	 * @return 活动节点ID
	 */
	public List getExecuteActivitiesIdByProcessInstIdAndStatus(
			String processInstanceId, String status) {

		// Running activity instances for the process instance are read from the cache and then
		// filtered by exact status. For example, with statuses RUNNING, COMPLETE and RUNNING and
		// status RUNNING, two activity ids are returned.
		List lt = getExecuteActivitiesByProcessInstId(processInstanceId);
		List result = new ArrayList();

		// A null status, or a null or empty cache list, returns an empty list. Ids are not
		// deduplicated, so an activity with two matching instances appears twice.
		if (lt != null && !lt.isEmpty() && status != null) {

			for (Iterator it = lt.iterator(); it.hasNext();) {

				RunningActivityInstance item = (RunningActivityInstance) it
						.next();

				// status.equals is called on the argument, so instances with a null status simply
				// do not match.
				if (status.equals(item.getStatus())) {

					result.add(item.getActivityid());
				}
			}
		}
		return result;
	}

	/**
	 * 根据过程实例ID和状态，取得活动的实例
	 * 
	 * @param processInstanceId
	 *            过程实例ID
	 * @param status
	 *            状态
	 * @return 活动实例
	 */
	public List getExecuteActivitiesByProcessInstIdAndStatus(
			String processInstanceId, String status) {

		// Same filtering as the id variant, but the whole RunningActivityInstance objects are
		// collected instead of their activity ids.
		List lt = getExecuteActivitiesByProcessInstId(processInstanceId);
		List result = new ArrayList();

		if (lt != null && !lt.isEmpty() && status != null) {

			for (Iterator it = lt.iterator(); it.hasNext();) {

				RunningActivityInstance item = (RunningActivityInstance) it
						.next();

				if (status.equals(item.getStatus())) {

					result.add(item);
				}
			}
		}
		return result;
	}

	/**
	 * 根据过程实例ID获得【TWFRUNNINGACTIVITYINSTANCES】表对应的值
	 * 
	 * @param processInstanceId
	 *            过程实例ID
	 */
	public List getExecuteActivitiesByProcessInstId(String processInstanceId) {

		// The cache list is keyed by process instance id in the running activity instances table;
		// an unknown id gives whatever DataCache returns for it.
		return DataCache.getCacheListById(
				IConstants.TWF_RUNNINGACTIVITYINSTANCES, processInstanceId);
	}

	/**
	 * 判断是否是运行的状态
	 * 
	 * @param processInstanceId
	 */
	public boolean checkProcessInstanceIsRunning(String processInstanceId) {

		// An uncached instance counts as not running. Otherwise only an exact RUNNING status
		// returns true; the status name lookup feeds the debug log alone.
		ProcessInstance progInst = this
				.getProcessInstanceById(processInstanceId);

		if (progInst == null) {
			return false;
		} else {
			logger.debug("[ checkProcessInstanceIsRunning() ] 过程 ["
					+ processInstanceId + "] 处于 [ "
					+ IStatus.STATUSPOLICES.getStatusName(progInst.getStatus())
					+ " ]");
			// RUNNING.equals is called on the constant, so a null status returns false instead of
			// throwing.
			return IStatus.RUNNING.equals(progInst.getStatus());
		}
	}

	/**
	 * 根据过程实例ID获得父任务标识ID
	 * 
	 * @param processInstanceId
	 *            过程实例ID
	 */
	public String getParentTaskIdByProcessInstanceId(String processInstanceId) {

		// A missing instance returns null, just as an instance without a parent task does, so
		// callers cannot tell these two cases apart.
		String result = null;

		ProcessInstance progInst = this
				.getProcessInstanceById(processInstanceId);
		if (progInst != null) {

			result = progInst.getTaskid();
		}
		return result;

	}

	/**
	 * Each statement ends with "WHERE PROCESSINSTANCEID = ", and the quoted id is appended to it.
	 * The five statements remove the instance row together with its activity instances, tasks,
	 * shift history and running activity instances.
	 */
	private final String DELETE_SQL_PROCESSINSTANCE[] = {
			"DELETE FROM TWFPROCESSINSTANCES  WHERE PROCESSINSTANCEID = ",
			"DELETE FROM TWFACTIVITYINSTANCES  WHERE PROCESSINSTANCEID = ",
			"DELETE FROM TWFTASK  WHERE PROCESSINSTANCEID = ",
			"DELETE FROM TWFSHIFTHISTORY  WHERE PROCESSINSTANCEID = ",
			"DELETE FROM  TWFRUNNINGACTIVITYINSTANCES  WHERE PROCESSINSTANCEID = " };

	/**
	 * 物理删除过程实例
	 * 
	 * @param processInstanceId
	 *            过程实例id
	 * @throws DeleteProcessInstanceException
	 */
	public void deleteProcessInstance(String processInstanceId,
			VWFTransaction transaction) throws DeleteProcessInstanceException {

		// All five deletes are queued in the transaction's batch first. If adding any one fails,
		// the method throws before the batch runs.
		for (int i = 0; i < DELETE_SQL_PROCESSINSTANCE.length; i++) {

			// The id goes through toSqlLiteral, so a null id becomes an unquoted NULL and any
			// single quote inside it is doubled.
			String deleteSql = DELETE_SQL_PROCESSINSTANCE[i]
					+ toSqlLiteral(processInstanceId);
			try {
				transaction.addBatch(deleteSql);
				logger.debug("[ deleteProcessInstance() ] 删除sql [ "
						+ deleteSql
						+ " ]");
			} catch (SQLException e) {
				logger.error("添加sql出现异常！["
						+ deleteSql + "]\n"
						+ e.getMessage());
				throw new DeleteProcessInstanceException("添加sql出现异常！", e);
			}

		}

		try {
			// The batch runs without a commit, so committing the deletes is left to the caller
			// that owns the transaction.
			transaction.executeBatchWithOutCommit();
			// The cache entry is removed only after the batch ran without SQLException; a failed
			// batch leaves the cache unchanged.
			SynCache.removeProcessInstance(processInstanceId);
		} catch (SQLException e) {

			logger.error("批量执行sql出现异常！\n" + e.getMessage());
			throw new DeleteProcessInstanceException("批量执行sql出现异常！", e);
		}

	}

	/**
	 * 暂停过程实例
	 * 
	 * @param processInstanceId
	 *            过程实例id
	 * @param taskResult
	 *            需要保存的任务结果
	 * @param transaction
	 * @throws ChangeStatusProcessInstanceException
	 */
	public void suspendedProcessInstance(String processInstanceId,
			String taskResult, VWFTransaction transaction)
			throws ChangeStatusProcessInstanceException {

		try {
			// Suspending changes the instance and its tasks to SUSPENDED with no performer.
			// Failures are wrapped as ChangeStatusProcessInstanceException.
			ChangedProcessInstanceStatus.getInstance()
					.changeProcessInstanceAndTaskStatusById(processInstanceId,
							IStatus.SUSPENDED, null,
							transaction, taskResult);
		} catch (ChangeProcessInstStatusException e) {
			logger.error("暂停过程实例[ " + processInstanceId + " ]出现异常！\n"
					+ e.getMessage());
			throw new ChangeStatusProcessInstanceException("暂停过程实例出现异常！", e);

		}

	}

	/**
	 * 终止过程实例
	 * 
	 * @param processInstanceId
	 *            过程实例id
	 * @param taskResult
	 *            需要保存的任务结果
	 * @param transaction
	 * @throws ChangeStatusProcessInstanceException
	 */
	public void terminalProcessInstance(String processInstanceId,
			String taskResult, VWFTransaction transaction)
			throws ChangeStatusProcessInstanceException {

		try {
			// Same pattern as suspend, with TERMINATED as the target status and no performer.
			ChangedProcessInstanceStatus.getInstance()
					.changeProcessInstanceAndTaskStatusById(processInstanceId,
							IStatus.TERMINATED, null, transaction,
							taskResult);
		} catch (ChangeProcessInstStatusException e) {
			logger.error("终止过程实例[ " + processInstanceId + " ]出现异常！\n"
					+ e.getMessage());
			throw new ChangeStatusProcessInstanceException("终止过程实例出现异常！", e);

		}
	}

	/**
	 * 完成过程实例
	 * 
	 * @param processInstanceId
	 *            过程实例id
	 * @param taskResult
	 *            需要保存的任务结果
	 * @param transaction
	 * @throws ChangeStatusProcessInstanceException
	 */
	public void completedProcessInstance(String processInstanceId,
			VWFTransaction transaction, String taskResult)
			throws ChangeStatusProcessInstanceException {

		try {
			// Same pattern with COMPLETE and a null performer; finishedProcessInstanceById reaches
			// the same status with a performer and without wrapping the exception.
			ChangedProcessInstanceStatus.getInstance()
					.changeProcessInstanceAndTaskStatusById(processInstanceId,
							IStatus.COMPLETE, null, transaction,
							taskResult);
		} catch (ChangeProcessInstStatusException e) {
			logger.error("完成过程实例[ " + processInstanceId + " ]出现异常！\n"
					+ e.getMessage());
			throw new ChangeStatusProcessInstanceException("完成过程实例出现异常！", e);

		}

	}

	/**
	 * 运行过程实例
	 * 
	 * @param processInstanceId
	 *            过程实例id
	 * @param taskResult
	 *            需要保存的任务结果
	 * @param transaction
	 * @throws ChangeStatusProcessInstanceException
	 */
	public void runningProcessInstance(String processInstanceId,
			VWFTransaction transaction, String taskResult)
			throws ChangeStatusProcessInstanceException {

		try {
			// Moves the instance and its tasks to RUNNING, for example to resume a suspended
			// instance, with no performer.
			ChangedProcessInstanceStatus.getInstance()
					.changeProcessInstanceAndTaskStatusById(processInstanceId,
							IStatus.RUNNING, null, transaction,
							taskResult);
		} catch (ChangeProcessInstStatusException e) {
			logger.error("更改活动实例由暂停状态到运行状态[ " + processInstanceId + " ]出现异常！\n"
					+ e.getMessage());
			throw new ChangeStatusProcessInstanceException(
					"更改活动实例由暂停状态到运行状态！", e);

		}

	}

	/**
	 * 回滚过程实例至任务节点
	 * 
	 * @param processInstanceId
	 *            过程实例id
	 * @param fromActivityId
	 *            任务
	 * @param transaction
	 * @throws RollBackException
	 */
	public void rollBackProcessInstance(String processInstanceId,
			String fromActivityId, VWFTransaction transaction)
			throws RollBackException {

		// The activity ids to roll back come from the shift history between the instance and the
		// given activity.
		List rollbackId = ShiftHistoryManager.getInstance()
				.getRollbackActivityId(processInstanceId, fromActivityId);

		logger.info("[ rollBackProcessInstance() ] 回滚的活动实例标识id为："
				+ rollbackId);
		// A null or empty list only logs, so the caller gets no exception and nothing changes.
		// Otherwise the new task is created on fromActivityId itself.
		if (rollbackId != null && !rollbackId.isEmpty()) {

			handleRollBackProcessInstance(processInstanceId, rollbackId
					.iterator(), fromActivityId, transaction);

		} else {
			logger.error("[ rollBackProcessInstance() ] 从缓存中获得回滚的标识为空！"
					+ "[ processInstanceId=" + processInstanceId + " ] "
					+ "[ fromActivityId=" + fromActivityId + " ]");

		}

	}

	/**
	 * 回滚过程实例至任务节点
	 * 
	 * @param processInstanceId
	 *            过程实例id
	 * @param fromActivityId
	 *            任务
	 * @param toActivityId
	 *            到达的节点
	 * @param transaction
	 * @throws RollBackException
	 */
	public void rollBackProcessInstance(String processInstanceId,
			String fromActivityId, String toActivityId,
			VWFTransaction transaction) throws RollBackException {

		// This overload asks the shift history for the activities lying between fromActivityId and
		// toActivityId, returned as a Set.
		Set rollbackId = ShiftHistoryManager.getInstance()
				.getRollbackActivityId(processInstanceId, fromActivityId,
						toActivityId);

		logger.info("[ rollBackProcessInstance() ] 回滚的活动实例标识id为："
				+ rollbackId);
		// As in the other overload, a null or empty set only logs. Nothing is changed and nothing
		// reaches the caller. The new task is made on the target activity.
		if (rollbackId != null && !rollbackId.isEmpty()) {

			handleRollBackProcessInstance(processInstanceId, rollbackId
					.iterator(), toActivityId, transaction);

		} else {
			logger.error("[ rollBackProcessInstance() ] 从缓存中获得回滚的标识为空！"
					+ "[ processInstanceId=" + processInstanceId + " ] "
					+ "[ fromActivityId=" + fromActivityId + " ]");

		}

	}

	/**
	 * 真正回滚过程实例的处理
	 * 
	 * @param processInstanceId
	 *            过程id
	 * @param ids
	 *            活动实例的id
	 * @param fromActivityId
	 *            活动节点表示id
	 * @param transaction
	 */
	private void handleRollBackProcessInstance(String processInstanceId,
			Iterator ids, String fromActivityId, VWFTransaction transaction)
			throws RollBackException {

		// All four arguments must be non-null, or RollBackException is thrown before any database
		// work is done.
		if (processInstanceId != null && ids != null && transaction != null
				&& fromActivityId != null) {

			// Each id is forced to ROLLBACK in turn. The first failure stops the loop, and updates
			// already issued for earlier ids stay in the transaction.
			for (; ids.hasNext();) {
				String activityId = (String) ids.next();
				// Null entries in the id collection are skipped without error.
				if (activityId == null)
					continue;
				try {
					// The activity id from the collection is passed on as the activity whose
					// instances and tasks are updated.
					forceChangeStatusProcessInstanceByActivityId(
							processInstanceId, activityId,
							IStatus.ROLLBACK, transaction);
				} catch (ChangeStatusException e) {
					logger
							.error("[ rollBackProcessInstance() ] 回滚过程实例出现异常！"
									+ "[ processInstanceId="
									+ processInstanceId + " ] ");
					throw new RollBackException(" 回滚过程实例出现异常!", e);
				}

			}

			try {
				// The activity is loaded from ActivityManager and becomes the current activity of
				// a fresh context built on the same transaction, so the new task belongs to the
				// same unit of work.
				Activity toActivity = ActivityManager.getInstance()
						.getActivityById(fromActivityId);

				ExecutionContext context = new ExecutionContext(transaction);
				context.setCurrentActivity(toActivity);
				context.getMessageBean().setProcessInstanceId(
						processInstanceId);
				context.getMessageBean().setActivityId(fromActivityId);

				// The new task is created on the activity passed in: the one rolled back from, or
				// the target of a rollback to another activity. The ids taken from the iterator
				// above are only marked with status 7.
				TaskManager.getInstance().createTask(toActivity, context);

			} catch (CreateTaskException e) {

				logger.error("[ rollBackProcessInstance() ] 回滚过程创建活动节点[activityid="
						+ fromActivityId + "]任务出现异常！");
				throw new RollBackException(
						" 回滚过程创建活动节点[activityid=" + fromActivityId + "]任务出现异常!", e);
			}

		} else {
			logger
					.error("[ handleRollBackProcessInstance() ] 传入的参数为null！");
			throw new RollBackException(" 传入的参数为null!");

		}
	}

	/**
	 * 强制改变过程实例和任务的状态
	 * 
	 * @param processInstanceId
	 *            过程实例id
	 * @param fromActivityId
	 *            活动节点id
	 * @param status
	 *            需要更改的状态
	 * @param transaction
	 *            事务对象
	 * @throws ChangeStatusException
	 */
	private void forceChangeStatusProcessInstanceByActivityId(
			String processInstanceId, String fromActivityId, String status,
			VWFTransaction transaction) throws ChangeStatusException {

		// Any null argument throws ChangeStatusException before any SQL is built.
		if (processInstanceId == null || fromActivityId == null
				|| status == null || transaction == null) {
			logger
					.error("[ forceChangeStatusProcessInstance() ] 传入的参数为null！");
			throw new ChangeStatusException(" 传入的参数为null!");

		} else {

			// Updates every activity instance of this activity within this process instance. All
			// values are quoted by toSqlLiteral rather than bound as parameters.
			final String UPDATA_ACTIVITY_INSTANCE = "UPDATE TWFACTIVITYINSTANCES ACT SET ACT.STATUS = "
					+ toSqlLiteral(status)
					+ " "
					+ "WHERE ACT.ACTIVITYID = "
					+ toSqlLiteral(fromActivityId)
					+ " "
					+ "AND ACT.PROCESSINSTANCEID = "
					+ toSqlLiteral(processInstanceId);

			// The subquery limits the task update to tasks of this activity's instances in this
			// process instance, and REMARK is set to the database's SYSDATE.
			final String UPDATA_TASK = "UPDATE TWFTASK  TSK SET TSK.REMARK=SYSDATE,  TSK.STATUS = "
					+ toSqlLiteral(status)
					+ " "
					+ "WHERE TSK.PROCESSINSTANCEID = "
					+ toSqlLiteral(processInstanceId)
					+ "  "
					+ "AND TSK.ACTIVITYINSTANCEID IN "
					+ "(SELECT ACT.ACTIVITYINSTANCEID FROM TWFACTIVITYINSTANCES ACT WHERE ACT.PROCESSINSTANCEID = "
					+ toSqlLiteral(processInstanceId)
					+ " "
					+ "AND ACT.ACTIVITYID = " + toSqlLiteral(fromActivityId) + " )";

			try {

				// The activity instance update runs first; its row count decides whether the task
				// update runs at all.
				int result = transaction
						.executeUpateWithOutRollback(UPDATA_ACTIVITY_INSTANCE);
				// Zero or fewer updated rows only logs a warning: the task update and cache sync
				// are skipped, and no exception is thrown.
				if (result <= 0) {
					logger.warn(" [ forceChangeStatusProcessInstance（） ] "
							+ "执行更改活动实例状态记录数为：{ " + result + " } "
							+ "[sql=" + UPDATA_ACTIVITY_INSTANCE + "]");

				} else {
					logger.info(" [ forceChangeStatusProcessInstance（） ] "
							+ "执行更改活动实例状态记录数为：{ " + result + " } "
							+ "[sql=" + UPDATA_ACTIVITY_INSTANCE + "]");
					// The task count is only logged, so zero updated tasks is still treated as
					// success.
					result = transaction.executeUpateWithOutRollback(UPDATA_TASK);
					logger.info(" [ forceChangeStatusProcessInstance（） ] "
							+ "执行更改任务状态记录数为：{ " + result + " } " + "[sql="
							+ UPDATA_TASK + "]");

					// The cache is synced only after both updates return, for the same rows: the
					// activity's instances and their tasks. An SQLException from either update
					// skips this call.
					SynCache.synCache(processInstanceId, fromActivityId, status);
				}

			} catch (SQLException e) {

				// Both SQL texts go into the error log, because at this point it is not known
				// which update failed.
				logger.error(" [ forceChangeStatusProcessInstance（） ] "
						+ "更改过程实例 [ " + processInstanceId + " ]"
						+ "的活动 [ " + fromActivityId + "  ]"
						+ "所属的活动实例和任务状态出现异常!\n" + UPDATA_ACTIVITY_INSTANCE
						+ "\n" + UPDATA_TASK);
				throw new ChangeStatusException(e);

			} catch (SynCacheException e) {

				logger.error(" [ forceChangeStatusProcessInstance（） ] "
						+ "同步缓存数据出错！");
				throw new ChangeStatusException(e);

			}

		}

	}

	/**
	 * 将字符串转换为SQL字符串常量
	 * 
	 * @param value
	 *            字符串值
	 * @return SQL字符串常量
	 */
	private static String toSqlLiteral(String value) {

		// null becomes the unquoted keyword NULL. Inside a WHERE clause written as "column =
		// NULL", this matches no rows.
		if (value == null) {
			return "NULL";
		}
		// Each single quote is doubled and the result is wrapped in quotes; for example, O'Neil
		// becomes 'O''Neil'.
		return "'" + value.replaceAll("'", "''") + "'";
	}

	/**
	 * 根据过程实例ID获得流程对象
	 * 
	 * @param processInstanceId
	 *            过程实例ID
	 * @return 过程对象
	 */
	public WFProcess getProcessById(String processInstanceId) {

		// The argument is a process instance id, not a process id. It is resolved through the
		// cached instance's process id, and null is returned when either is missing.
		if (processInstanceId == null) {
			logger.error("[ getProcessById() ] 传入的参数为null！");
			return null;
		}

		ProcessInstance processInstance = getProcessInstanceById(processInstanceId);

		if (processInstance != null && processInstance.getProcessid() != null) {

			// The process definition comes from ProcessManager, so the result is the definition
			// shared by all instances of that process.
			return ProcessManager.getInstance().getProcessById(
					processInstance.getProcessid());

		} else {

			logger.error("[ getProcessById() ] 从缓存中获得过程实例 [ "
					+ processInstanceId + " ]对象为空！！");
			return null;
		}

	}

	/**
	 * 获得过程变量全局数据
	 * 
	 * @param processInstanceId
	 *            过程实例id
	 * @param variableName
	 *            变量名称
	 */
	public String getVariableValue(String processInstanceId, String variableName) {

		// Delegates to VariableManager; this class adds no checks of its own.
		return VariableManager.getInstance().getVariableValue(processInstanceId, variableName);

	}

	/**
	 * 保存过程中的变量到相应的表中
	 * 
	 * @param processInstanceId
	 *            过程实例id
	 * @param paramater
	 *            数据列表
	 * @param transaction
	 *            事务处理
	 */
	public int saveVariableValue(String processInstanceId, Map paramater,
			VWFTransaction transaction) throws SaveVariableException {

		// Delegates saving to VariableManager with the caller's transaction and returns its count
		// unchanged.
		return VariableManager.getInstance().saveVariableValue(
				processInstanceId, paramater, transaction);
	}

	/**
	 * 更新过程实例的名称。
	 * 
	 * @param processInstanceId
	 *            过程实例id
	 * @param processInstanceName
	 *            名称
	 * @throws SQLException
	 * @return 修改成功返回true 否则返回false;
	 */
	public boolean modifyProcessInstanceNameById(String processInstanceId,
			String processInstanceName) throws SQLException {

		// Null arguments return false instead of throwing, and no transaction is opened.
		if (processInstanceId == null || processInstanceName == null) {
			logger.error(" [ modifyProcessInstanceName() ] 传入的参数 [ "
					+ "processInstanceId=" + processInstanceId + "  ]"
					+ " [ processInstanceName=" + processInstanceName + " ]为null！");
			return false;
		}

		ProcessInstance processInstance = this
				.getProcessInstanceById(processInstanceId);
		// The instance must already be cached; an uncached id returns false before any update.
		if (processInstance == null) {
			logger.error(" [ modifyProcessInstanceName() ] 从缓存中获得 [ "
					+ "processInstanceId=" + processInstanceId + "  ] 为空！");
			return false;
		}
		// A fresh object carrying only the id and the new name is used for the update, and the
		// cached instance is changed only after the update succeeds.
		ProcessInstance newProcessInstance = new ProcessInstance();
		newProcessInstance.setProcessinstanceid(processInstanceId);
		newProcessInstance.setProcessinstancename(processInstanceName);

		// This method uses its own transaction rather than one passed in, and commits it here only
		// on the success path; otherwise it is rolled back (a failing update rolls it back itself).
		VWFTransaction transaction = new VWFTransaction();

		newProcessInstance.getServer().setTransaction(transaction);

		// An SQLException from the update leaves this method directly, as declared.
		int count = newProcessInstance.getServer().update();

		// Any count other than exactly one row returns false, and this transaction is rolled back.
		if (count != 1) {
			logger
					.error(" [ modifyProcessInstanceName() ] 更新出现异常！更新过程 [ processInstanceId="
							+ processInstanceId + "  ]名称 影响的行数为："
							+ "[" + count + "]");
			// Rolled back here because this method owns the transaction it created.
			transaction.rollback();
			return false;

		} else {
			// The cached object is updated and synced before the commit. If the sync fails, the
			// transaction is rolled back, the SQLException is thrown and the commit is never reached.
			processInstance.setProcessinstancename(processInstanceName);
			try {
				SynCache.syn(processInstance);
			} catch (SynCacheException e) {
				transaction.rollback();
				throw new SQLException(" [ modifyProcessInstanceName() ] ");
			}
			transaction.commit();
			logger.debug(" [ modifyProcessInstanceName() ] 成功修改过程实例 [ "
					+ "processInstanceId=" + processInstanceId + "  ]"
					+ "的名称为：[" + processInstanceName + "]！");
			return true;

		}

	}

}
