/*
 * Creates one task for activities that need no performer handling, sets its deadline equal to its
 * creation time, and does nothing afterwards. Performers in the context are ignored.
 */
package cn.com.garvanix.workflow.wapi.impl.task;

import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.exception.CreateTaskException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * @ClassName CreateOtherTasks
 * @Description 针对其他类型的活动节点创建任务
 */
public class CreateOtherTasks extends AbstractCreateTasks{
	private static Logger logger = Logger.getLogger(CreateOtherTasks.class.getName());

	/* (non-Javadoc)
	 * @see cn.com.garvanix.workflow.wapi.impl.task.AbstractCreateTasks#initTaskPerformerInfo(cn.com.garvanix.workflow.wapi.impl.task.TaskContext)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List initTaskPerformerInfo(TaskContext context)throws CreateTaskException {
		List lt =new ArrayList();
		Task task = this.initBasicTaskInfo(context);
		// The deadline copied from the activity instance is replaced, so the task is due the
		// moment it is created.
		task.setDeadline(task.getCreatedtime());
		lt.add(task);
		return lt;
	}

	/* (non-Javadoc)
	 * @see cn.com.garvanix.workflow.wapi.impl.task.AbstractCreateTasks#nextProcess(cn.com.garvanix.workflow.wapi.impl.task.TaskContext)
	 */
	@Override
	public void nextProcess(TaskContext context) throws CreateTaskException {
		
	}

}
