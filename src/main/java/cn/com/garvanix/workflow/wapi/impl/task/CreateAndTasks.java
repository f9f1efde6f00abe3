/*
 * Creates a single task whose candidates come from UserManager's AND-activity performer list, then
 * completes that task at once through the message processor. The context's performer list is only
 * checked for being non-empty; its entries do not become candidates. After the base class has
 * saved the task, nextProcess sends a COMPLETED_TASK message for the first element of the task
 * list.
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
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * @ClassName CreateAndTasks
 * @Description 创建任务的处理
 */
public class CreateAndTasks extends AbstractCreateTasks{
	private static Logger logger =  Logger.getLogger(CreateAndTasks.class.getName());
	
	/*  (non-Javadoc)
	 * @see cn.com.garvanix.workflow.wapi.impl.task.AbstractCreateTasks#initTaskPerformerInfo(cn.com.garvanix.workflow.wapi.impl.task.TaskContext)
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List initTaskPerformerInfo(TaskContext context) throws CreateTaskException {
		List lt = new ArrayList();
		
		List performers = context.getPerformers();
		if(performers== null ||  performers.isEmpty()){
			logger.error("[ initTaskPerformerInfo() ] 传入的执行者为null！");
			throw new CreateTaskException("传入的执行者为null!");
		}
		
		// Exactly one task is produced, however many performers are passed in.
		Task task = this.initBasicTaskInfo(context);
		task.setCandidates(UserManager.getInstance().getAndActivityPerformers());
		lt.add(task);
		return lt;
	}

	/* (non-Javadoc)
	 * @see cn.com.garvanix.workflow.wapi.impl.task.AbstractCreateTasks#nextProcess(cn.com.garvanix.workflow.wapi.impl.task.TaskContext)
	 */
	@Override
	public void nextProcess(TaskContext context) throws CreateTaskException {
		if(context== null || context.getTasks()== null || context.getActInstance() == null){
			logger.error("[ nextProcess() ] 传入的上下文为null！");
			throw new CreateTaskException("传入的上下文为null!");
		}
		
		//将第一个任务交给消息处理机处理
		List tasks = context.getTasks();
		// Only the first element is used, read either as a Task or otherwise as a task id string.
		Object first = tasks.get(0);
		String taskId = first instanceof Task ? ((Task) first).getTaskid() : (String) first;
		if(taskId== null){
			logger.error("[ nextProcess() ] 获得的任务对象标识为null，数据完整性出现异常！");
			throw new CreateTaskException("] 获得的任务对象标识为null，数据完整性出现异常！!");
			
		}
		
		// The message uses the context's transaction, so completing the task joins the same
		// transaction that saved it.
		IMessage message = new WfmsMessage(context.getTransaction());
		message.setType(IMessage.COMPLETED_TASK);
		message.getMessageBean().setTaskId(taskId);
		// The activity instance id, not a user, is passed as the performer of the completion.
		message.getMessageBean().setPerformer(context.getActInstance().getActivityinstanceid());
		try {
			MessageProcessor.getInstance().processMessage(message);
		} catch (ProcessorException e) {
			logger.error(new StringBuilder("[ nextProcess() ] 消息处理机处理And节点任务 [ ").append(taskId)
					.append(" ] 出现异常！").toString());
			// The ProcessorException is attached as cause.
			throw new CreateTaskException(new StringBuilder
					("] 消息处理机处理And节点任务 [ ").append(taskId)
					.append(" ] 出现异常!").toString(), e);
		}
	}

}
