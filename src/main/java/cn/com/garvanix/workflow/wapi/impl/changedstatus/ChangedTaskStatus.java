/*
 * Changes task status for one task, or for every task of an activity instance or a process
 * instance. Lookups go through the in-memory managers, and each transition is checked with
 * StatusPolicy on the current status joined to the target. The bulk methods check the parent's
 * status against the target, then pass each task whose status equals the parent's to the by-id
 * method. That method re-reads the task and hands it to the Task overload, which writes the row
 * through the caller's transaction and then syncs the cache.
 */
package cn.com.garvanix.workflow.wapi.impl.changedstatus;

import cn.com.garvanix.workflow.commons.Contains;
import cn.com.garvanix.workflow.db.IStatus;
import cn.com.garvanix.workflow.db.StatusPolicy;
import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.db.model.ActivityInstance;
import cn.com.garvanix.workflow.db.model.ProcessInstance;
import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.exception.ChangeTaskStatusException;
import cn.com.garvanix.workflow.exception.SynCacheException;
import cn.com.garvanix.workflow.graph.def.IType;
import cn.com.garvanix.workflow.wapi.ActivityInstanceManager;
import cn.com.garvanix.workflow.wapi.ProcessInstanceManager;
import cn.com.garvanix.workflow.wapi.SynCache;
import cn.com.garvanix.workflow.wapi.TaskManager;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * 修改任务列表的状态
 */
public final class ChangedTaskStatus {

	private final static Logger logger = Logger
			.getLogger(ChangedTaskStatus.class.getName());

	/**
	 * Created eagerly at class load; no per-call state is kept, so one instance is shared.
	 */
	private static ChangedTaskStatus instance = new ChangedTaskStatus();

	private ChangedTaskStatus() {

	}

	public static ChangedTaskStatus getInstance() {
		return instance;
	}

	/**
	 * A missing task or one without a status throws, while a transition the policy rejects only
	 * logs a warning and returns.
	 */
	public void changeTaskStatusByTaskId(String taskid, String taskName, String status,
			String performer, VWFTransaction transaction, String rollresult)
			throws ChangeTaskStatusException {
		if (taskid != null && status != null && transaction != null) {
			Task task = TaskManager.getInstance().getTaskById(taskid);
			if (task != null && task.getStatus() != null) {
				boolean isValid = StatusPolicy.isMatch(task.getStatus()
						+ status);
				if(!isValid){
					logger.warn("[ changeTaskStatusByActivityInstanceId() ] 修改状态不满足系统的策略模式！[ "
							+ StatusPolicy.translatePolicy(task.getStatus()
									+ status) + " ] ");
					return;
				}
				logger.debug("[ changeTaskStatusByTaskId() ] 任务列表 [taskid = " + taskid
						+ "] 开始更新状态为 [ " + StatusPolicy.getStatusName(status)
						+ " ].....");
				// The policy was checked just above; the Task overload does no policy check
				// itself, so callers handing it a Task directly skip that rule.
				changeTaskStatusByTaskId(task, taskName, status,
						performer, transaction, rollresult);
			} else {
				logger
						.error("[ changeTaskStatusByTaskId() ] 从缓存中获得任务[ taskid = "
								+ taskid +"] 为空！");
				throw new ChangeTaskStatusException("从缓存中获得任务为空！");
			}
		} else {
			logger.error("[ changeTaskStatusByTaskId() ] 传入的参数为空！[ taskid = "+taskid+"] [status = "
					+ status + "] [ transaction = " + transaction
					+ "]");
			throw new ChangeTaskStatusException("传入的参数为空！");
		}
	}

	/**
	 * Writes the change in two places: a fresh Task used for the row update, and the cached task
	 * passed in. Requires the task, its id, the status and the transaction.
	 */
	public void changeTaskStatusByTaskId(Task task, String taskName, String status, String performer, VWFTransaction transaction, String rollresult) throws ChangeTaskStatusException {
		if (task != null && status != null && transaction != null
				&& task.getTaskid() != null) {
			logger.debug("[ changeTaskStatusByTaskId() ] 任务列表 [taskid = "
					+ task.getTaskid() + "] 开始更新状态为 [ "
					+ StatusPolicy.getStatusName(status) + " ].....");
			Task newTask = new Task();
			// A null taskName or rollresult leaves that field out of the new Task and unchanged on
			// the cached one; both bulk methods pass null for the name.
			if(taskName != null){
				task.setTaskname(taskName);
				newTask.setTaskname(taskName);
			}
			newTask.setTaskid(task.getTaskid());
			if (rollresult != null) {
				task.setResult(rollresult);
				newTask.setResult(rollresult);
			}
			// The performer is recorded as the user only for rollback or completion, and only when
			// one is given.
			if((IStatus.ROLLBACK.equals(status) || IStatus.COMPLETE.equals(status)) && performer != null){
				newTask.setUsercode(performer);
				task.setUsercode(performer);
			}
			// Completion stamps the registered flag and finish time only on the first move into
			// complete, so completing an already complete task keeps its earlier finish time.
			if (IStatus.COMPLETE.equals(status)
					&& !IStatus.COMPLETE.equals(task.getStatus())) {
				task.setRegistered(IType.TASK_REGISTERED_TRUE);
				newTask.setRegistered(IType.TASK_REGISTERED_TRUE);
				task.setFinishedtime(Contains.getCurrentTime());
				newTask.setFinishedtime("SYSDATE");
			}
			newTask.setStatus(status);
			newTask.getServer().setTransaction(transaction);
			int count = 0;
			try {
				count = newTask.getServer().update();
			} catch (SQLException e) {
				throw new ChangeTaskStatusException(e);
			}
			// Name, result, user, registered flag and finish time were already set on the cached
			// task above, so they stay there even if no row changes; only the status waits for a
			// count of exactly one before the cache is synced.
			if (count == 1) {
				try {
					task.setStatus(status);
					SynCache.syn(task);
				} catch (SynCacheException e) {
					throw new ChangeTaskStatusException("同步缓存出错！\n"
							+ e.getMessage());
				}
				logger.info("[ changeTaskStatusByTaskId() ] 任务列表 [taskid = " + task.getTaskid()
						+ "] 更新完毕.共修改的记录数{ " + count + " }");
			} else if(count <= 1) {
				// Zero rows only logs a warning; no exception reaches the caller.
				logger.warn("[ changeTaskStatusByTaskId() ] 修改任务列表[taskid = " + task.getTaskid() + "] 未成功！");
			}
		} else {
			logger.error("[ changeTaskStatusByTaskId() ] 传入的参数为空！[ task = "
					+ task + "] [status = " + status
					+ "] [ transaction = " + transaction + "]");
			throw new ChangeTaskStatusException("传入的参数为空！");
		}
	}

	/**
	 * Throws when the activity instance is missing, has no status, or cannot move to the target;
	 * an activity with no tasks returns quietly.
	 */
	public void changeTaskStatusByActivityInstanceId(String activityInstanceId, String status, String performer, VWFTransaction transaction, String rollresult) throws ChangeTaskStatusException {
		if (activityInstanceId != null && status != null && transaction != null) {
			ActivityInstance activityInstance = ActivityInstanceManager.getInstance().getActivityInstanceById(activityInstanceId);
			if (activityInstance != null && activityInstance.getStatus()!=null) {
				String srcStatus = activityInstance.getStatus();
				logger
						.debug("[ changeTaskStatusByActivityInstanceId() ] 更改活动实例 [activityInstanceId = "
								+ activityInstanceId
								+ "] 的任务列表状态由： [ "
								+  StatusPolicy.translatePolicy(srcStatus + status) + " ].....");
				
				// The check uses the activity's status, not the tasks': with activity status S and
				// target T the key is S+T, and the tasks are then filtered to those still in
				// status S.
				boolean isValid = StatusPolicy.isMatch(srcStatus
						+ status);
				
				if(!isValid){
					logger.error("[ changeTaskStatusByActivityInstanceId() ] 修改状态不满足系统的策略模式！[ "
							+ StatusPolicy.translatePolicy(srcStatus
									+ status) + " ] ");
					throw new ChangeTaskStatusException("修改状态不满足系统的策略模式！");
				}
				
				List tasks = ActivityInstanceManager.getInstance().getTasksByAcitivityInstanceId(activityInstanceId);
				if(tasks == null || tasks.isEmpty()|| tasks.size()==0) {
					logger
							.warn("[ changeTaskStatusByActivityInstanceId() ] 从缓存中获得活动实例 [activitInstanceId = "
									+activityInstanceId
									+"] 的任务为null！ ");
					return;
				}
				
				Iterator _tasks = tasks.iterator();
				while (_tasks.hasNext()) {
					Task task = (Task)_tasks.next();
					if(task==null)
						continue;
					// Tasks in another status are skipped and only logged. Each matching task goes
					// through the by-id method, which re-checks the policy against the task's own
					// status. A failure on one task stops the loop, while tasks already handled
					// keep their synced cache entries and their row updates in the transaction.
					if(task!=null&&srcStatus.equals(task.getStatus()))
						changeTaskStatusByTaskId(task.getTaskid(), null, status, performer, transaction, rollresult);
				    else
				    	logger.debug(" [ changeTaskStatusByActivityInstanceId（） ] 任务状态修改不满足系统的策略模式 ! [ "+StatusPolicy.translatePolicy(task.getStatus()
								+ status)+"]");
				}
			}else{
				logger
				.error("[ changeTaskStatusByActivityInstanceId() ] 从缓存中获得活动实例为空! [ activityInstanceId = "
						+ activityInstanceId
						+ " ] 对象出错!");
				throw new ChangeTaskStatusException("从缓存中获得活动实例为空! ");
			}
		} else {
			logger.error("[ changeTaskStatusByActivityInstanceId() ] 传入的参数为空！[ activityInstanceId = "
					+ activityInstanceId
					+ "] [status = "
					+ status
					+ "] [ transaction = " + transaction + "]");
			throw new ChangeTaskStatusException("传入的参数为空！");
		}
	}
	
	/**
	 * Same flow as the activity version, but driven by the process instance's status and every
	 * task of the process, found through ActivityInstanceManager.
	 */
	public void changeTaskStatusByProcessInstanceId(String processInstanceId, String status, String performer, VWFTransaction transaction, String rollresult) throws ChangeTaskStatusException {
		if (processInstanceId != null && status != null && transaction != null) {
			ProcessInstance processInstance = ProcessInstanceManager.getInstance().getProcessInstanceById(processInstanceId);
			if (processInstance != null && processInstance.getStatus() != null) {
				String srcStatus = processInstance.getStatus();
				logger
						.debug("[ changeTaskStatusByProcessInstanceId() ] 更改过程实例 [processInstanceId = "
								+ processInstanceId
								+ "] 所属的全部任务状态由： [ "
								+  StatusPolicy.translatePolicy(srcStatus + status) + " ].....");
				
				boolean isValid = StatusPolicy.isMatch(srcStatus
						+ status);
				
				if(!isValid){
					logger.error("[ changeTaskStatusByActivityInstanceId() ] 修改状态不满足系统的策略模式！[ "
							+ StatusPolicy.translatePolicy(processInstance.getStatus()
									+ status) + " ] ");
					throw new ChangeTaskStatusException("修改状态不满足系统的策略模式！");
				}
				
				List tasks = ActivityInstanceManager.getInstance().getTasksByProcessInstanceId(processInstanceId);
				if(tasks == null || tasks.isEmpty()) {
					logger
							.warn("[ changeTaskStatusByActivityInstanceId() ] 从缓存中获得活动实例 [processInstanceId = "
									+processInstanceId
									+"] 的任务为null！ ");
					return;
				}
				
				Iterator _tasks = tasks.iterator();
				while (_tasks.hasNext()) {
					Task task = (Task)_tasks.next();
					if(task==null)
						continue;
					// Tasks not in the process's current status are skipped without logging.
					if(task!=null&&srcStatus.equals(task.getStatus()))
					{
						changeTaskStatusByTaskId(task.getTaskid(), null, status, performer, transaction, rollresult);
					}
				}
			}else{
				logger
						.error("[ changeTaskStatusByActivityInstanceId() ] 从缓存中获得过程实例为空! [ processInstanceId = "
								+ processInstanceId
								+ " ] 对象出错!");
				throw new ChangeTaskStatusException("从缓存中获得过程实例为空! ");
			}
		} else {
			logger.error("[ changeTaskStatusByActivityInstanceId() ] 传入的参数为空！[ processInstanceId = "
					+ processInstanceId
					+ "] [status = "
					+ status
					+ "] [ transaction = " + transaction + "]");
			throw new ChangeTaskStatusException("传入的参数为空！");
		}
	}
}
