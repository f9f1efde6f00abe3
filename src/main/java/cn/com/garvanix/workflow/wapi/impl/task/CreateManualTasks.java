/*
 * Builds tasks for manual activities according to the activity's task mode and adds extra tasks
 * for delegated performers. Single mode makes one shared task whose candidates are all performers.
 * Multi and poll modes make one task per non-blank performer. handlDevolveOnTask marks a
 * performer's task as delegated and appends a new shared task for the delegate to the same list.
 * nextProcess does nothing, so the saved tasks wait for people to act on them.
 */
package cn.com.garvanix.workflow.wapi.impl.task;

import cn.com.garvanix.workflow.db.IStatus;
import cn.com.garvanix.workflow.db.model.Activity;
import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.exception.CreateTaskException;
import cn.com.garvanix.workflow.graph.def.IType;
import cn.com.garvanix.workflow.wapi.IContantsManager;
import cn.com.garvanix.workflow.wapi.ProcessInstanceManager;
import cn.com.garvanix.workflow.wapi.UserManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/** 
 * @ClassName CreateManualTasks
 * @Description 创建手动活动节点的任务类
 */

public class CreateManualTasks extends AbstractCreateTasks {
	private static Logger logger = Logger.getLogger(CreateManualTasks.class
			.getName());

	/*
	 * (non-Javadoc)
	 * @see cn.com.garvanix.workflow.wapi.impl.task.AbstractCreateTasks#initTaskPerformerInfo(cn.com.garvanix.workflow.wapi.impl.task.TaskContext)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List initTaskPerformerInfo(TaskContext context)
			throws CreateTaskException {
		List lt = new ArrayList();
		Activity activity = context.getActivity();
		List performers = context.getPerformers();

		// 1 表示多个执行者共享同一任务，若有代办任务，生成代办任务
		if (activity.getTaskmode().equals(IType.TASK_MODE_SINGLE)) {
			Task task = this.initBasicTaskInfo(context);
			lt.add(task);
			task.setCandidates(UserManager.getInstance().listToString(
					performers));
			task.setShared(IType.TASK_SHARE_TRUE);

			String _user;
			// 只有一个执行者时，处理该执行者的代办任务
			if (performers != null &&  performers.size() == 1) {
				_user = (String) performers.get(0);
				this.handlDevolveOnTask(lt, task, _user, context);
			}
		} // 2、3 表示为每个执行者分别生成任务，若有代办任务，生成代办任务
		else if (activity.getTaskmode().equals(IType.TASK_MODE_MULTI)
				|| activity.getTaskmode().equals(IType.TASK_MODE_POLL)) {
			// Example: performers a, blank and b, with b delegated, yield a task for a, a task for
			// b marked DEVOLVEON and a shared task for b's delegate, three tasks in all.
			for (Iterator it = performers.iterator(); it.hasNext();) {
				String performer = (String) it.next();
				// Null and blank performers are skipped.
				if (performer == null || performer.trim().length() <= 0) {
					continue;
				}

				Task task = this.initBasicTaskInfo(context);
				lt.add(task);
				// Each task's candidates hold just this performer, wrapped in separator signs.
				task.setCandidates(IContantsManager.USER_SPLIT_SIGN + performer + IContantsManager.USER_SPLIT_SIGN);

				// 生成执行人的代办任务
				this.handlDevolveOnTask(lt, task, performer, context);
			}
		} else {
			// Any other mode logs a warning and returns an empty list, which the base class then
			// rejects.
			logger.warn("[ initTaskInfo() ] 无该类型的活动节点！");
		}

		return lt;
	}

	/**
	 * 
	 * @Description 处理代办事宜的任务
	 * @param source
	 * @param task
	 * @param performer
	 * @param context
	 * @throws CreateTaskException
	 */
	private void handlDevolveOnTask(List source, Task task, String performer,
			TaskContext context) throws CreateTaskException {
		// 获得流程定义标识
		String processId = ProcessInstanceManager.getInstance()
				.getProcessIdByProcessInstanceId(task.getProcessinstanceid());
		// 判断任务被代理
		if (UserManager.getInstance().isDevolveOn(processId, performer)) {
			// Delegation is looked up per process definition and performer. When it applies, the
			// performer's own task is closed as a system result and the delegate gets a separate
			// task.
			task.setStatus(IStatus.DEVOLVEON);
			task.setResult("事前委托");// 委托执行的结果
			task.setUsercode("_SYSTEM");

			task.setFinishedtime("SYSDATE");

			// The delegate's task starts from the same basic fields, so it is RUNNING, and its
			// candidates are the delegate found for this performer and process.
			Task task2 = this.initBasicTaskInfo(context);
			task2.setCandidates(IContantsManager.USER_SPLIT_SIGN
					+ UserManager.getInstance().getDevolveOnByUserCode(
							processId, performer) + IContantsManager.USER_SPLIT_SIGN);
			task2.setShared(IType.TASK_SHARE_TRUE);
			source.add(task2);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.garvanix.workflow.wapi.impl.task.AbstractCreateTasks#nextProcess(cn.com.garvanix.workflow.wapi.impl.task.TaskContext)
	 */
	@Override
	public void nextProcess(TaskContext context) throws CreateTaskException {
		// 对于manual节点， 不需要特殊的处理，因为给是人工手动执行，所以不但出任何操作
	}

}
