/*
 * Creates tasks for subprocess activities and starts one subprocess instance per task.
 * initTaskPerformerInfo makes a task for each non-blank performer, with candidates from
 * UserManager's subprocess performer list. After the base class has saved the tasks, nextProcess
 * pairs each performer with the task at the same index. For each pair it sends a
 * CREATE_AND_START_PROCESSINSTANCE message for the activity's subprocess id, naming that performer
 * and using the task as parent. Every message uses the context's transaction.
 */
package cn.com.garvanix.workflow.wapi.impl.task;

import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.exception.CreateTaskException;
import cn.com.garvanix.workflow.exception.ProcessorException;
import cn.com.garvanix.workflow.exe.IMessage;
import cn.com.garvanix.workflow.exe.message.MessageProcessor;
import cn.com.garvanix.workflow.exe.message.WfmsMessage;
import cn.com.garvanix.workflow.wapi.UserManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * @ClassName CreateSubprocessTasks
 * @Description 创建子过程类型活动节点产生的任务
 */

public class CreateSubprocessTasks extends AbstractCreateTasks {
	private static Logger logger = Logger.getLogger(CreateSubprocessTasks.class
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

		List performers = context.getPerformers();
		// A null or empty performer list fails here, before any task is built.
		if (performers == null || performers.isEmpty()) {
			logger.error("[ initTaskPerformerInfo() ] 传入的执行者为null！");
			throw new CreateTaskException("传入的执行者为null!");
		}

		// One task per non-blank performer, each with the same candidates; nextProcess pairs them
		// back by index.
		for (Iterator it = performers.iterator(); it.hasNext();) {
			String performer = (String) it.next();
			if (performer == null || performer.trim().length() <= 0) {
				continue;
			}

			Task task = this.initBasicTaskInfo(context);
			task.setCandidates(UserManager.getInstance()
					.getSubProcessPerformers());
			lt.add(task);
		}

		return lt;
	}

	/*
	 * (non-Javadoc)
	 * @see cn.com.garvanix.workflow.wapi.impl.task.AbstractCreateTasks#nextProcess(cn.com.garvanix.workflow.wapi.impl.task.TaskContext)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void nextProcess(TaskContext context) throws CreateTaskException {
		List tasks = context.getTasks();
		// The context's task list is cleared right after it is read, whether or not the checks
		// below pass, so getTasks returns null afterwards.
		context.setTasks(null);
		List performers = context.getPerformers();
		String subProcId = context.getActivity().getSubprocessid();
		// Performer i is paired with task i. A null or blank performer skipped while building
		// tasks makes the sizes differ and fails here.
		if (tasks == null || tasks.isEmpty() || performers == null
				|| performers.isEmpty() || performers.size() != tasks.size()
				|| subProcId == null) {
			logger.error("[ nextProcess（） ] 传入的参数校验失败！");
			throw new CreateTaskException("传入的参数校验失败！");
		}

		if (performers.size() != tasks.size()) {
			logger
					.error("[ nextProcess（）  ] 用户的个数与产生任务的个数不等，数据出现异常！");
			throw new CreateTaskException("用户的个数与产生任务的个数不等，数据出现异常！");
		}

		String performer;
		Task task;
		for (int i = 0; i < performers.size(); i++) {
			performer = (String) performers.get(i);
			task = (Task) tasks.get(i);

			// Each pair needs a performer and a saved task id, because that id becomes the parent
			// task of the subprocess instance.
			if (performer == null || task == null || task.getTaskid() == null) {
				logger.error("[ nextProcess（） ] 从集合中获取的执行者与任务为空！[ performer  ] [ task  ] [ Taskid] ");
				throw new CreateTaskException("从集合中获取的执行者与任务为空！");
			}

			IMessage message = null;
			message = new WfmsMessage(context.getTransaction());
			message.setType(IMessage.CREATE_AND_START_PROCESSINSTANCE);
			// Every subprocess instance started here gets the same fixed name.
			message.getMessageBean().setProcessInstanceName("_子过程自动创建");
			message.getMessageBean().setProcessId(subProcId);
			message.getMessageBean().setPerformer(performer);
			message.getMessageBean().setParentTaskId(task.getTaskid());
			try {
				// A failure for any pair stops the loop; messages for earlier pairs have already
				// been processed by then.
				MessageProcessor.getInstance().processMessage(message);

			} catch (ProcessorException e) {
				logger.error(new StringBuilder("[ nextProcess() ] 创建或启动子过程 [ ")
						.append(subProcId).append(" ] 出现异常！\n").append(
								e.getMessage()).toString());
				throw new CreateTaskException("创建或启动子过程出现异常！", e);
			}
		}
	}

}
