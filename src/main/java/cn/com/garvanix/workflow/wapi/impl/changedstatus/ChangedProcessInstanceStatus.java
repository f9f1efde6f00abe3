/*
 * Moves a process instance from its cached status to a requested one, writing the change through
 * the caller's database transaction and then mirroring it into the cache. A transition is allowed
 * only when StatusPolicy accepts the current status code joined to the new one. The second method
 * cascades: it first moves the process's activity instances and their tasks through
 * ChangedActivityInstanceStatus, then updates the process instance row through the first method.
 */
package cn.com.garvanix.workflow.wapi.impl.changedstatus;

import cn.com.garvanix.workflow.commons.Contains;
import cn.com.garvanix.workflow.db.IStatus;
import cn.com.garvanix.workflow.db.StatusPolicy;
import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.db.model.ProcessInstance;
import cn.com.garvanix.workflow.exception.ChangeActivityInstStatusException;
import cn.com.garvanix.workflow.exception.ChangeProcessInstStatusException;
import cn.com.garvanix.workflow.exception.SynCacheException;
import cn.com.garvanix.workflow.wapi.ProcessInstanceManager;
import cn.com.garvanix.workflow.wapi.SynCache;

import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 *  修改流程实例状态
 * 
 */
public final class ChangedProcessInstanceStatus {

	private final static Logger logger = Logger
			.getLogger(ChangedProcessInstanceStatus.class.getName());

	/**
	 * Created eagerly when the class loads; the class keeps no per-call state, so one shared
	 * instance serves every caller.
	 */
	private static ChangedProcessInstanceStatus instance = new ChangedProcessInstanceStatus();

	private ChangedProcessInstanceStatus() {

	}

	public static ChangedProcessInstanceStatus getInstance() {
		return instance;
	}

	/**
	 * Requires all three arguments and a cached instance, else throws. A transition the policy
	 * rejects is not an error here: it logs a warning and returns without touching the database or
	 * the cache.
	 */
	public void changeProcessInstanceStatusById(String processInstanceId, String status, VWFTransaction transaction) throws ChangeProcessInstStatusException {
		if (processInstanceId != null && status != null && transaction != null) {
			logger.debug("[ changeProcessInstanceStatusById() ]  过程实例 [processInstanceId = "+processInstanceId+"] 开始更新状态为 [ " + StatusPolicy.getStatusName(status) + " ].....");
			ProcessInstance processInstance = ProcessInstanceManager.getInstance().getProcessInstanceById(processInstanceId);
			if (processInstance == null) {
				logger.error("[ changeProcessInstanceStatusById() ] 从缓存中获得过程实例为空！[ processInstanceId = "+processInstanceId+"]");
				throw new ChangeProcessInstStatusException("从缓存中获得过程实例为空！！");
			}
			
			// The policy key is the two status codes joined as strings, current first: cached
			// status S and target T are checked as S+T.
			boolean isValid = StatusPolicy.isMatch(processInstance.getStatus()
					+ status);
			if(!isValid){
				logger.warn("[ changeProcessInstanceStatusById() ] 修改过程状态不满足系统的策略模式！[ "+StatusPolicy.translatePolicy(processInstance.getStatus()
					+ status)+" ] 忽略状态更改！");
				return;
			}
			
			// The update is issued from a fresh object holding only the id, the new status and, on
			// completion, the finish time; the cached instance is left as is until the row is
			// confirmed changed.
			ProcessInstance newProcessInstance = new ProcessInstance();
			newProcessInstance.setProcessinstanceid(processInstance
					.getProcessinstanceid());
			
			if(IStatus.COMPLETE.equals(status)){
				// The row is given the literal "SYSDATE" while the cached copy gets Contains'
				// current time once the row is updated, so the two finish times can differ slightly.
				newProcessInstance.setFinishedtime("SYSDATE");
			}
			newProcessInstance.setStatus(status);
			newProcessInstance.getServer().setTransaction(transaction);
			int count = 0;
			try {
				count = newProcessInstance.getServer().update();
			} catch (SQLException e) {
				throw new ChangeProcessInstStatusException(e);
			}
			// Only when exactly one row changed does the cached copy get the new status and finish
			// time and get synced. A sync failure is rethrown with its message after the row
			// update has already run in the transaction.
			if (count == 1) {
				try {
					processInstance.setStatus(status);
					if(IStatus.COMPLETE.equals(status))
						processInstance.setFinishedtime(Contains.getCurrentTime());
					SynCache.syn(processInstance);
					newProcessInstance = null;
				} catch (SynCacheException e) {
					throw new ChangeProcessInstStatusException("同步缓存出错！\n"
							+ e.getMessage());
				}
				logger.debug("[ changeProcessInstanceStatusById() ] 过程实例 [processInstanceId = " +processInstanceId+ "] 更新完毕.共修改的记录数{ "
						+ count + " }");
			} else if(count <= 1) {
				logger.warn("[ changeProcessInstanceStatusById() ] 修改过程实例[processInstanceId = " +processInstanceId+ "] 未成功！");
			}
		} else {
			logger.error("[ changeProcessInstanceStatusById() ] 传入的参数为空！"
					+"[ processInstanceId = "+processInstanceId+"] [status = " + status
					+ "] [ transaction = " + transaction + "]");
			throw new ChangeProcessInstStatusException("传入的参数为空！");
		}
	}

	public void changeProcessInstanceAndTaskStatusById(
			String processInstanceId, String status, String performer,
			VWFTransaction transaction, String taskResult)
			throws ChangeProcessInstStatusException {
		if (processInstanceId != null && status != null && transaction != null) {
			logger.debug("[ changeProcessInstanceStatusById() ]  活动实例 [activityInstanceId = "
					+ processInstanceId
					+ "] 开始更新状态为 [ "
					+ StatusPolicy.getStatusName(status) + " ].....");
			ProcessInstance processInstance = ProcessInstanceManager
					.getInstance().getProcessInstanceById(processInstanceId);
			if (processInstance == null) {
				logger
						.error("[ changeProcessInstanceStatusById() ] 从缓存中获得过程实例为空！[ processInstanceId = "
								+ processInstanceId + "]");
				throw new ChangeProcessInstStatusException("从缓存中获得过程实例为空！！");
			}

			boolean isValid = StatusPolicy.isMatch(processInstance.getStatus()
					+ status);
			// Unlike the single-instance method, a rejected transition throws here, so no activity
			// or task is touched.
			if (!isValid) {
				logger.warn("[ changeProcessInstanceStatusById() ] 修改过程状态不满足系统的策略模式！[ "
						+ StatusPolicy.translatePolicy(processInstance
								.getStatus()
								+ status) + " ] 忽略状态更改！");
				throw new ChangeProcessInstStatusException("修改过程状态不满足系统的策略模式！");
			}

			// Children go first: activity instances and their tasks are moved before the process
			// row. A failure there is rethrown with only a fixed message, and the original text
			// goes to the log.
			try {
				ChangedActivityInstanceStatus
						.getInstance()
						.changeActivityInstanceAndTaskStatusByProcessInstanceId(
								processInstanceId, status, performer,
								transaction, taskResult);
			} catch (ChangeActivityInstStatusException e) {
				logger.error("[ changeProcessInstanceStatusById() ] 修改过程实例的任务出错！[ processInstanceId="
						+ processInstanceId + " ]\n" + e.getMessage());
				throw new ChangeProcessInstStatusException("修改过程实例的任务出错！");
			}
			// This call reads the process again from the cache and repeats the policy check before
			// writing the row.
			changeProcessInstanceStatusById(processInstanceId, status,
					transaction);
		} else {
			logger.error("[ changeProcessInstanceStatusById() ] 传入的参数为空！"
					+ "[ processInstanceId = " + processInstanceId
					+ "] [status = " + status + "] [ transaction = "
					+ transaction + "]");
			throw new ChangeProcessInstStatusException("传入的参数为空！");
		}
	}
}
