/*
 * Creates and looks up workflow activity instances for a process instance through one shared,
 * eagerly built singleton with no per-call state. All lookups read the data cache, and new
 * instances are saved through a caller-supplied transaction. Creation builds the instance row and
 * saves it, then syncs it into the cache; only after an id comes back are tasks created through
 * TaskManager. Status changes go to ChangedActivityInstanceStatus, either for the instance alone
 * or for the instance and its tasks. Completion compares the count of finished tasks with a
 * minimum derived from the stored task count, the activity's task mode and its required rate.
 */
package cn.com.garvanix.workflow.wapi;

import cn.com.garvanix.workflow.commons.Contains;
import cn.com.garvanix.workflow.db.IConstants;
import cn.com.garvanix.workflow.db.IStatus;
import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.db.datamodel.DataCache;
import cn.com.garvanix.workflow.db.model.Activity;
import cn.com.garvanix.workflow.db.model.ActivityInstance;
import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.exception.ActivityInstanceException;
import cn.com.garvanix.workflow.exception.ChangeStatusException;
import cn.com.garvanix.workflow.exception.CreateTaskException;
import cn.com.garvanix.workflow.exception.SynCacheException;
import cn.com.garvanix.workflow.graph.def.IType;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;
import cn.com.garvanix.workflow.wapi.impl.changedstatus.ChangedActivityInstanceStatus;
import cn.com.garvanix.workflow.wapi.impl.performer.OwnedPerformerException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * 包含过程实例和活动实例和任务表两个model管理器的操作.
 * 
 */
public final class ActivityInstanceManager {
	private final static Logger logger = Logger
			.getLogger(ActivityInstanceManager.class.getName());

	/**
	 * Built when the class loads, so getInstance never returns null and needs no locking. The
	 * class keeps no mutable fields, so all shared state lives in the cache and the database.
	 */
	private static ActivityInstanceManager instance = new ActivityInstanceManager();

	private ActivityInstanceManager() {
	}

	public static ActivityInstanceManager getInstance() {
		return instance;
	}

	/**
	 * 根据上下文的节点信息，创建一个活动实例.并且给活动实例分配相应的任务!
	 * 
	 * @param context
	 * @return 新建的活动实例id
	 * @throws ActivityInstanceException
	 * @throws CreateTaskException
	 */
	public String createNewActivityInstanceAndTask(ExecutionContext context)
			throws ActivityInstanceException, CreateTaskException {
		// Only the context itself is checked here. The message bean it returns is dereferenced
		// below without a null check.
		if (context == null) {
			logger.warn("[ createNewNode() ] 传入的参数为null。");
			throw new ActivityInstanceException("传入参数为null！");
		}
		// Unpacks the context into the explicit overload, passing founder and task id through so
		// they reach TaskManager.createTask.
		return createNewActivityInstanceAndTask(context.getCurrentActivity(),
				context.getMessageBean().getProcessInstanceId(), context
						.getMessageBean().getNextActivityPerformer(), context
						.getMessageBean().getFounder(), context
						.getMessageBean().getTaskId(), context.getTransaction());
	}

	/**
	 * 创建一个活动实例，不进行创建创建任务。和createNewActivityInstanceAndTask(ExecutionContext context)不同的是：
	 * 第二个方法既进行实例的创建，也进行任务的创建。
	 * 
	 * @param context
	 * @return
	 * @throws ActivityInstanceException
	 * @throws CreateTaskException
	 */
	public String createNewActivityInstance(ExecutionContext context)
			throws ActivityInstanceException, CreateTaskException {
		if (context == null) {
			logger.warn("[ createNewNode() ] 传入的参数为null。");
			throw new ActivityInstanceException("传入参数为null！");
		}
		// Founder and task id are not taken from the context because this path creates no tasks.
		return createNewActivityInstance(context.getCurrentActivity(), context
				.getMessageBean().getProcessInstanceId(), context
				.getMessageBean().getNextActivityPerformer(), context
				.getTransaction());
	}

	/**
	 * 根据活动节点，过程实例信息，创建一个活动实例.并且给活动实例分配相应的任务!
	 * 
	 * @param currentActivity
	 * @param processInstanceId
	 * @param nextActivityPerformer
	 * @return
	 * @throws ActivityInstanceException
	 * @throws CreateTaskException
	 */
	public String createNewActivityInstanceAndTask(Activity currentActivity,
			String processInstanceId, List nextActivityPerformer,
			String founder, String taskid, VWFTransaction transaction)
			throws ActivityInstanceException, CreateTaskException {
		// The instance must exist first, because createTask needs its id to attach tasks to it.
		String activityInstanceId = createNewActivityInstance(currentActivity,
				processInstanceId, nextActivityPerformer, transaction);
		if (activityInstanceId != null) {
			// Gets the same performer list used to set the instance's task count. The returned
			// task ids are only used for the debug log below.
			List taksIds = TaskManager.getInstance().createTask(
					currentActivity, activityInstanceId, nextActivityPerformer,
					founder, taskid, transaction);
			if (taksIds != null && !taksIds.isEmpty()) {
				logger
						.debug("[ createNewActivityInstanceAndTask() ] 活动节点 "
								+ currentActivity + " 产生的任务数为 {"
								+ taksIds.size() + "}");
			} else {
				logger
						.debug("[ createNewActivityInstanceAndTask() ] 活动节点 "
								+ currentActivity + " 未产生任务！");
			}
		}
		return activityInstanceId;
	}

	public String createNewSubActivityInstanceAndTask(
			Activity currentActivity, String processInstanceId,
			String founder, String taskid, VWFTransaction transaction)
			throws ActivityInstanceException, CreateTaskException {
		// A null performer list makes createActivityInstance take the task count from
		// ActivityManager.getTaskCount. Task creation also receives null performers and has no
		// founder-side performer list.
		String activityInstanceId = createNewActivityInstance(currentActivity,
				processInstanceId, null, transaction);
		if (activityInstanceId != null) {
			TaskManager.getInstance().createTask(currentActivity,
					activityInstanceId, null, founder, taskid, transaction);
		}
		return activityInstanceId;
	}

	/**
	 * 根据活动节点，过程实例信息，创建一个活动实例
	 * 
	 * @param currentActivity
	 * @param processInstanceId
	 * @throws ActivityInstanceException
	 */
	public String createNewActivityInstance(Activity currentActivity,
			String processInstanceId, List nextActivityPerformer,
			VWFTransaction transaction) throws ActivityInstanceException {
		// Activity and process instance id are checked before the transaction, so each kind of
		// missing input gets its own log message. All of them raise ActivityInstanceException.
		if (currentActivity == null || processInstanceId == null) {
			logger
					.warn("[ createNewNode() [Activity=" + currentActivity
							+ "], [processInstanceId=" + processInstanceId
							+ "] ,[transaction=" + transaction
							+ "]) ] 传入的参数为null。");
			throw new ActivityInstanceException("传入参数为null！");
		}
		if (transaction == null) {
			logger
					.warn("[ createNewNode(Activity, processInstanceId,transaction) ] "
							+ "从上下文获得过程实例id与事务为null。");
			throw new ActivityInstanceException("从上下文中获取数据错误！");
		}
		// 1.创建一个activityInstance
		String activityInstanceId = createActivityInstance(processInstanceId,
				currentActivity, nextActivityPerformer, transaction);
		if (activityInstanceId != null) {
			logger
					.info("[ createNewActivityInstance() ] 成功创建过程实例[activityInstanceId = "
							+ activityInstanceId + "]");
		}
		return activityInstanceId;
	}

	/**
	 * 根据活动实例id获得该实例的所有任务
	 * 
	 * @param activityInstanceId
	 * @return
	 */
	public List getTasksByAcitivityInstanceId(String activityInstanceId) {
		// One fresh list is returned on every path. It stays empty for a null id, an empty cache
		// result or any exception.
		List lt = new ArrayList();
		if (activityInstanceId == null) {
			return lt;
		}
		try {
			// Tasks are cached per process instance, so the owning process instance is resolved
			// first and the list is filtered afterwards. If the instance is not in the cache and a
			// null comes back, the resulting NullPointerException is caught below and an empty
			// list is returned.
			String processInstanceId = getActivityInstanceById(
					activityInstanceId).getProcessinstanceid();
			List tasks = DataCache.getCacheListById(IConstants.TWF_TASK,
					processInstanceId);
			if (tasks == null || tasks.isEmpty()) {
				logger
						.warn("[ getTasksByAcitivityInstanceId() ] 从缓存中获得过程[activityInstanceId = "
								+ activityInstanceId + "]的任务为空！");
				return lt;
			}
			Iterator it = tasks.iterator();
			while (it.hasNext()) {
				Task obj = (Task) it.next();
				// equals is called on the non-null argument, so a task whose activity instance id
				// is null simply does not match.
				if (obj != null && activityInstanceId.equals(obj
						.getActivityinstanceid())) {
					lt.add(obj);
				}
			}

		} catch (Exception e) {
			logger
					.error("[ getTasksByAcitivityInstanceId() ] 获取某个活动实例的任务出现异常！\n"
							+ e.toString());
		}
		return lt;
	}

	/**
	 * 根据活动实例id获得该实例指定状态的任务
	 * 
	 * @param activityInstanceId
	 * @return
	 */
	public List getTasksByAcitivityInstanceId(String activityInstanceId,
			String status) {
		// Same lookup as the one-argument overload, but a task must match both the activity
		// instance id and the exact status string. A null status returns an empty list at once.
		List lt = new ArrayList();
		if (activityInstanceId == null || status == null) {
			return lt;
		}
		try {
			String processInstanceId = getActivityInstanceById(
					activityInstanceId).getProcessinstanceid();
			List tasks = DataCache.getCacheListById(IConstants.TWF_TASK,
					processInstanceId);
			if (tasks == null || tasks.isEmpty()) {
				logger
						.warn("[ getTasksByAcitivityInstanceId() ] 从缓存中获得过程[activityInstanceId = "
								+ activityInstanceId + "]的任务为空！");
				return lt;
			}
			Iterator it = tasks.iterator();
			while (it.hasNext()) {
				Task obj = (Task) it.next();
				if (obj != null && status.equals(obj.getStatus())
						&& activityInstanceId.equals((obj
								.getActivityinstanceid()))) {
					lt.add(obj);
				}
			}

		} catch (Exception e) {
			logger.error("[ getTasksByAcitivityInstanceId() ] \n"
					+ e.toString());
		}
		return lt;
	}

	/**
	 * 产生活动实例
	 * 
	 * @param processInstanceId
	 * @param activity
	 * @return
	 * @throws ActivityInstanceException
	 */
	private String createActivityInstance(String processInstanceId,
			Activity activity, List nextActivityPerformer,
			VWFTransaction transaction) throws ActivityInstanceException {
		// Builds the instance in memory, saves it in the caller's transaction, and puts it into
		// the cache only after the save reports exactly one row.
		ActivityInstance activityInstance = new ActivityInstance();
		// 1.00 产生活动实例id(String)
		String id = Contains.getStringTableKey();
		activityInstance.setActivityinstanceid(id);
		// 2.00 设置相应属性。
		// 2.01 设置过程实例id
		activityInstance.setProcessinstanceid(processInstanceId);
		// 2.02 设置活动节点id
		activityInstance.setActivityid(activity.getActivityid());
		// 2.03 设置活动时限长度
		activityInstance.setDuration(activity.getDuration());
		// 2.04 设置活动实例的截止时间
		activityInstance.setDeadline(DurationManager.getInstance().getDeadLine(
				activity));
		// 2.05 设置创建的时间
		activityInstance.setCreatedtime("SYSDATE");
		// 2.05.01 设置当前执行的任务数量
		try {
			// A non-empty performer list fixes the task count at one task per listed performer,
			// except in task mode "1", which shares one task among them. Otherwise the count comes
			// from the activity definition.
			// getCompletedTasksNumberAtLeast later parses this stored string back to an int.
			if (nextActivityPerformer != null && nextActivityPerformer.size() > 0
					&& !IType.TASK_MODE_SINGLE.equals(activity.getTaskmode())) {
				// For example, three performers with a task mode other than "1" store "3".
				// isCompleted later uses that number as the base for the required completion
				// count.
				activityInstance.setCurtaskcount(String
						.valueOf(nextActivityPerformer.size()));
			} else {
				// getTaskCount may throw OwnedPerformerException, which is rethrown below as
				// ActivityInstanceException so callers see one exception type.
				activityInstance.setCurtaskcount(String
						.valueOf(ActivityManager.getInstance().getTaskCount(
								processInstanceId, activity)));
			}
		} catch (OwnedPerformerException e1) {
			logger
					.error("[ createActivityInstance() ] 创建过程实例中，获得执行者的数量出现异常！");
			throw new ActivityInstanceException("创建过程实例中，获得执行者的数量出现异常！");
		}
		// 2.06 状态变成：激活
		activityInstance.setStatus(IStatus.RUNNING);
		// 3.01 设置事务
		activityInstance.getServer().setTransaction(transaction);
		// 3.02 保存到数据库
		int count = 0;
		try {
			// The save runs in the supplied transaction. A SQLException is wrapped so it cannot
			// leave this method unconverted.
			count = activityInstance.getServer().save();
		} catch (SQLException e1) {
			throw new ActivityInstanceException(e1);
		}
		// Exactly one affected row counts as success. Zero or several rows take the else branch
		// and throw.
		if (count == 1) {
			// 3.03 同步缓存
			try {
				// The cache is synced only after a successful save. If the sync fails, the row is
				// already written in the transaction, and the exception leaves the rollback
				// decision to the caller.
				SynCache.syn(activityInstance);
			} catch (SynCacheException e) {
				throw new ActivityInstanceException("同步活动实例出错！\n"
						+ e.getMessage());
			}
			return id;
		} else {
			logger.warn(" [ createActivityInstance（） ]，创建活动实例出现问题！");
			throw new ActivityInstanceException("创建活动实例出错！");
		}
	}

	/**
	 * 根据过程实例id修改活动实例状态。
	 * 
	 * @param processInstanceId
	 * @param status
	 * @param performer
	 * @param transaction
	 * @param taskResult
	 * @throws ChangeStatusException
	 */
	public void changeActivityInstanceStatusByProcInstId(
			String processInstanceId, String status, String performer,
			VWFTransaction transaction, String taskResult)
			throws ChangeStatusException {
		// With isHandleTask false, the delegate only receives the process instance id, status and
		// transaction. Performer and taskResult are accepted but not passed on.
		changeActivityInstanceAndTaskStatusByProcInstId(processInstanceId,
				status, performer, transaction, taskResult, false);
	}

	/**
	 * 
	 * @param processInstanceId
	 * @param status
	 * @param performer
	 * @param transaction
	 * @param isHandleTask
	 * @throws ChangeStatusException
	 */
	public void changeActivityInstanceAndTaskStatusByProcInstId(
			String processInstanceId, String status, String performer,
			VWFTransaction transaction, String taskResult, boolean isHandleTask)
			throws ChangeStatusException {
		// The flag chooses between updating the instance together with its tasks and updating the
		// instance status alone. Performer and taskResult matter only in the first case.
		if (isHandleTask) {
			// 1.修改活动实例和任务状态
			ChangedActivityInstanceStatus.getInstance()
					.changeActivityInstanceAndTaskStatusByProcessInstanceId(
							processInstanceId, status, performer, transaction,
							taskResult);
		} else {
			// 2.只修改活动实例状态
			ChangedActivityInstanceStatus.getInstance()
					.changeActivityInstanceStatusByProcessInstanceId(
							processInstanceId, status, transaction);
		}
	}

	/**
	 * 
	 * @param activityInstanceId
	 * @param status
	 * @param performer
	 * @param transaction
	 * @throws ChangeStatusException
	 */
	public void changeActivityInstanceStatusByAcitivityInstId(
			String activityInstanceId, String status, String performer,
			VWFTransaction transaction) throws ChangeStatusException {
		// Passes a null taskResult and false, so only the instance status changes and performer is
		// not forwarded.
		changeActivityInstanceStatusByAcitivityInstId(activityInstanceId,
				status, performer, transaction, null, false);
	}

	/**
	 * 
	 * @param activityInstanceId
	 * @param status
	 * @param performer
	 * @param transaction
	 * @param isHandleTask
	 * @throws ChangeStatusException
	 */
	public void changeActivityInstanceStatusByAcitivityInstId(
			String activityInstanceId, String status, String performer,
			VWFTransaction transaction, String taskResult, boolean isHandleTask)
			throws ChangeStatusException {
		// Same split as the process-instance variant, keyed by a single activity instance id.
		if (isHandleTask) {
			// 1.修改活动实例和任务状态
			ChangedActivityInstanceStatus.getInstance()
					.changeActivityInstanceAndTaskStatusById(activityInstanceId,
							status, performer, transaction, taskResult);
		} else {
			// 2.只修改活动实例状态
			ChangedActivityInstanceStatus.getInstance()
					.changeActivityInstanceStatusById(activityInstanceId,
							status, transaction);
		}
	}

	/**
	 * 根据活动实例id从缓存获得活动实例对象.
	 * 
	 * @param activityInstanceId
	 *            活动实例id
	 * @return
	 */
	public ActivityInstance getActivityInstanceById(String activityInstanceId) {
		// Reads the cache only, with no database query, so an instance that has not been synced is
		// not found here.
		return (ActivityInstance) DataCache.getCacheById(IConstants.TWF_ACTIVITYINSTANCE,
				activityInstanceId);
	}

	public Activity getActivityByAcitivtyInstanceId(String activityInstanceId) {
		return ActivityManager.getInstance().getActivityByActivityInstanceId(
				activityInstanceId);
	}

	/**
	 * 根据活动实例id得到所有已经处理的任务
	 * 
	 * @param activityInstanceId
	 * @return
	 */
	public List getFinishedTasksByActivityInstanceId(String activityInstanceId) {
		return TaskManager.getInstance().getFinishedTasksByActivityInstanceId(
				activityInstanceId);
	}

	/**
	 * 根据活动实例id判断实例是否完成了
	 * 
	 * @param activityinstanceid
	 * @return
	 */
	public boolean isCompleted(String activityinstanceid) {

		// Resolves the instance from the cache first. A null result is handled by the overload,
		// which logs it and returns false.
		return this.isCompleted(this.getActivityInstanceById(activityinstanceid));
	}

	/**
	 * 根据活动实例bean对象判断实例是否完成了
	 * 
	 * @param activityInstance
	 *            活动实例对象
	 * @return
	 */
	public boolean isCompleted(ActivityInstance activityInstance) {
		if (activityInstance == null) {
			logger.error("[ isCompleted() ] 传入的活动实例参数为空！");
			return false;
		}
		// The finished tasks come from TaskManager and are only counted. Which statuses count as
		// finished is decided there.
		int finishTasksNum = this.getFinishedTasksByActivityInstanceId(
				activityInstance.getActivityinstanceid()).size();
		// For instance, a single-mode instance with a stored count of "1" needs one finished task,
		// so one finished task makes it complete.
		int shouldCompletedTaskNumberAtLeast = this
				.getCompletedTasksNumberAtLeast(activityInstance);
		// Every error path in getCompletedTasksNumberAtLeast returns -1. So an unparsable task
		// count, a missing activity or a bad rate lands in the not-completed branch.
		if (shouldCompletedTaskNumberAtLeast >= 0
				&& finishTasksNum >= shouldCompletedTaskNumberAtLeast) {
			logger.info("[ isCompleted() ] 活动实例[" + activityInstance
					+ "] 已满足系统的完成标准！"
					+ "系统将结束本活动实例！");
			return true;
		} else {
			logger.info("[ isCompleted() ] 活动实例[" + activityInstance
					+ "] 未完成. 完成任务数:[" + finishTasksNum + "],应当完成"
					+ "的任务数为：[ "
					+ shouldCompletedTaskNumberAtLeast + " ] ！");
			return false;
		}
	}

	/**
	 * 得到活动实例正常完成的任务数
	 * 
	 * @param activityInstance
	 *            活动实例
	 * @return
	 */
	public int getCompletedTasksNumberAtLeast(ActivityInstance activityInstance) {
		// The minimum is derived from the string task count stored at creation time, not from the
		// current number of task rows.
		int total = 0;
		String totalTasksNum = activityInstance.getCurtaskcount();
		try {
			// A null or non-numeric count makes parseInt throw. The method then returns -1, which
			// isCompleted treats as not completed.
			total = Integer.parseInt(totalTasksNum);
		} catch (Exception e) {
			logger
					.error(" [ getCompletedTasksNumberAtLeast() ] 获得活动实例[ activityInstanceid = "
							+ activityInstance.getActivityinstanceid()
							+ " ]的当前任务数[ count = "
							+ totalTasksNum
							+ " ]出错！");
			return -1;
		}
		// The activity definition supplies the task mode and the required rate.
		Activity activity = ActivityManager.getInstance().getActivityById(
				activityInstance.getActivityid());
		if (activity == null) {
			logger
					.error(" [ getCompletedTasksNumberAtLeast() ] 从缓存中获得活动节点[ activityId = "
							+ activityInstance.getActivityid() + " ] 为空！");
			return -1;
		}
		String taskmode = activity.getTaskmode();
		// In single mode the stored count must be exactly 1 and is returned unchanged. Any other
		// value is treated as inconsistent and yields -1.
		if (taskmode.equals(IType.TASK_MODE_SINGLE)) {// 普通模式
			if (total != 1) {
				logger
						.error("[ getCompletedTasksNumberAtLeast() ] 普通模式的活动任务数应该为 [ 1 ]。"
								+ "而从系统中获得活动节点[ activityid = "
								+ activity.getActivityid()
								+ "] [ activityInstanceId = "
								+ activityInstance.getActivityinstanceid()
								+ " ]任务数为 [total = " + total + "]");
				return -1;
			}
			return total;
		}
		// In every other mode the requirement is a share of the stored count. That share is set by
		// the activity's required rate, an integer scaled by IType.REQUIRED_RATE_CONVERSION.
		String requiredRate = activity.getRequiredrate();
		int rate = 0;
		try {
			rate = Integer.parseInt(requiredRate);
		} catch (Exception e) {
			logger.error(" [ getCompletedTasksNumberAtLeast() ] 获得活动[ activityId = "
					+ activity.getActivityid() + " ]的通过率[ requiredRate = "
					+ requiredRate + " ]出错！");
			return -1;
		}
		// The factor 1.0 makes the division floating-point, so ceil rounds any fraction up. For
		// example, 3 tasks at a rate equal to half the conversion constant give ceil(1.5) = 2
		// tasks required.
		total = (int) Math.ceil((total * rate * 1.0) / IType.REQUIRED_RATE_CONVERSION);
		return total;
	}

	/**
	 * 修改活动实例为完成状态。结束本次活动！
	 * 
	 * @param activityInstanceId
	 * @param performer
	 * @param transaction
	 * @throws ChangeStatusException
	 */
	public void completedActivityInstance(String activityInstanceId,
			String performer, VWFTransaction transaction)
			throws ChangeStatusException {
		// Marks only the instance as complete. Its tasks keep their current status.
		changeActivityInstanceStatusByAcitivityInstId(activityInstanceId, IStatus.COMPLETE,
				performer, transaction);
	}

	/**
	 * 修改活动实例为完成状态，同时修改任务状态。
	 * 
	 * @param activityInstanceId
	 * @param performer
	 * @param transaction
	 * @throws ChangeStatusException
	 */
	public void completedActivityInstanceAndTask(String activityInstanceId,
			String performer, VWFTransaction transaction, String taskResult)
			throws ChangeStatusException {
		// Marks the instance complete and passes isHandleTask true, so its tasks are updated with
		// the given performer and taskResult too.
		changeActivityInstanceStatusByAcitivityInstId(activityInstanceId, IStatus.COMPLETE,
				performer, transaction, taskResult, true);
	}

	/**
	 * 根据过程实例id得到任务列表
	 * 
	 * @param processInstanceId
	 *            过程实例id
	 * @return
	 */
	public List getTasksByProcessInstanceId(String processInstanceId) {
		// Returns TaskManager's list unchanged, without filtering it by activity instance.
		return TaskManager.getInstance().getTasksByProcessInstanceId(
				processInstanceId);
	}

	/**
	 * 根据过程实例id从缓存返回该过程的活动实例
	 * 
	 * @param processInstanceId
	 *            过程实例id
	 * @return
	 */
	public List getActivityInstancesByProcessInstanceId(
			String processInstanceId) {
		// A null id returns a new empty list instead of querying the cache. A non-null id returns
		// whatever list the cache holds for that process.
		if (processInstanceId == null) {
			logger
					.error("[ getActivityInstancesByProcessInstanceId() ] 传入的参数为null！");
			return new ArrayList();
		}
		return DataCache.getCacheListById(IConstants.TWF_ACTIVITYINSTANCE,
				processInstanceId);
	}

	/**
	 * 获得活动实例的url
	 * 
	 * @param activityInstanceId
	 *            活动实例id
	 * @return
	 */
	public String getUrlByActivityInstanceId(String activityInstanceId) {
		// Returns null both for a null id and for an instance missing from the cache, so callers
		// cannot tell the two cases apart from the result.
		if (activityInstanceId == null) {
			logger
					.warn("[ getUrlByActivityInstanceId() ] 传入的参数为null！");
			return null;
		}
		ActivityInstance activityInstance = this
				.getActivityInstanceById(activityInstanceId);
		if (activityInstance == null) {
			logger
					.warn("[ getUrlByActivityInstanceId() ] 从缓存中获得活动实例 [ activityInstanceId="
							+ activityInstanceId + " ] 对象为空！");
			return null;
		}

		// The URL is looked up by process instance and activity id together, so the same activity
		// can resolve to a different URL in each process instance.
		return ActivityManager.getInstance()
				.getUrlByProcessInstanceIdAndActivityId(
						activityInstance.getProcessinstanceid(),
						activityInstance.getActivityid());

	}
}
