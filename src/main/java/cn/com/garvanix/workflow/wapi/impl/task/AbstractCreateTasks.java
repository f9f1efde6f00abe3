/*
 * Builds workflow task records for an activity instance, saves them, and then hands them to a
 * follow-up step that depends on the activity type. createTasks checks the context first.
 * createDetailTasks then asks the subclass for the task list through initTaskInfo and
 * initTaskPerformerInfo. It saves each Task inside the context's transaction, syncs it to the
 * cache and collects its id. Only after every task is saved does it store the list on the context
 * and call nextProcess, so subclasses see saved tasks there. Subclasses build each Task starting
 * from initBasicTaskInfo.
 */
package cn.com.garvanix.workflow.wapi.impl.task;

import cn.com.garvanix.workflow.commons.Contains;
import cn.com.garvanix.workflow.db.IStatus;
import cn.com.garvanix.workflow.db.model.ActivityInstance;
import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.exception.CreateTaskException;
import cn.com.garvanix.workflow.exception.SynCacheException;
import cn.com.garvanix.workflow.graph.def.IType;
import cn.com.garvanix.workflow.wapi.ActivityManager;
import cn.com.garvanix.workflow.wapi.SynCache;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * @ClassName AbstractCreateTasks
 * @Description 创建任务的抽象类
 */
public abstract class AbstractCreateTasks implements ICreateTask{
	private static Logger logger = Logger.getLogger(AbstractCreateTasks.class.getName());
	/* (non-Javadoc)
	 * @see cn.com.garvanix.workflow.wapi.impl.task.ICreateTask#createTasks(cn.com.garvanix.workflow.wapi.impl.task.TaskContext)
	 */
	public List createTasks(TaskContext context) throws CreateTaskException {
		if(context== null){
			logger.error("[ createTasks() ] 传入的上下文信息为空！");
			throw new CreateTaskException("传入的上下文信息为空！");
		}
		// Performers are only logged here, not required; each subclass decides whether an empty
		// performer list is an error.
		if(context.getActivity()== null 
				||context.getActInstance()== null 
				||context.getTransaction()== null){
			logger.error(new StringBuilder("[ createTasks() ] 上下文信息内部信息为空！[activit=")
			.append(context.getActivity())
			.append("] [actinstance = ")
			.append(context.getActInstance())
			.append("] [ perforers = ")
			.append(context.getPerformers()).append(" ] [ transition = ")
			.append(context.getTransaction()).append(" ]").toString());
			throw  new CreateTaskException("上下文信息内部信息为空！");
		}
		return createDetailTasks(context);
	}
	
	/**
	 * 
	 * @Description 真正创建任务的方法，
	 * @param context
	 * @return 创建的任务标识列表
	 * @throws CreateTaskException 
	 */
	private List createDetailTasks(TaskContext context) throws CreateTaskException{
		List tasks = initTaskInfo(context);
		// If a subclass returns null or an empty list, the whole call fails, and nothing has been
		// saved at this point.
		if(tasks== null||tasks.isEmpty()){
			logger.error("[ createDetailTasks() ] 获得的任务列表为空！");
			throw new CreateTaskException("获得的任务列表为空！");
		}
		
		List taskids = new ArrayList();
		Iterator it = tasks.iterator();
		while(it.hasNext()){
			Object obj = it.next();
			// Elements that are not Task instances are neither saved nor counted as ids, but they
			// stay in the list handed to nextProcess.
			if(obj!= null && obj instanceof Task){
				Task task = (Task)obj;
				// The server is bound to the context's transaction before save, so every task
				// saved by this call runs in that one transaction.
				task.getServer().setTransaction(context.getTransaction());
				int count = 0;
				try {
					count  = task.getServer().save();
				} catch (SQLException e1) {
					throw new CreateTaskException(e1);
				}
				// save returns an affected-row count, and zero or less is treated as a failed
				// insert that stops the loop.
				if(count<=0){
					logger.error("[ createDetailTasks() ] 未成功创建任务列表！");
					throw new CreateTaskException("未成功创建任务列表！");
				}
				
				try {
					// The cache is synced only after a successful save, and a sync failure aborts
					// all remaining tasks in the list.
					SynCache.syn(task);
				} catch (SynCacheException e) {
					logger.error("[ createDetailTasks() ] 同步缓存数据出错！");
					throw new CreateTaskException("同步缓存数据出错！");
				}
				taskids.add(task.getTaskid());
			}
		}
		// The whole task list is stored, not just the ids, so nextProcess can read the saved Task
		// objects and their ids.
		context.setTasks(tasks);
		this.nextProcess(context);
		return taskids;
	}
	/**
	 * 
	 * @Description 后续处理的方法，既 特殊的任务处理 
	 * @param context 上下文环境
	 * @throws CreateTaskException 
	 */
	public abstract void nextProcess(TaskContext context)throws CreateTaskException;
	
	/**
	 * 
	 * @Description 处理任务的执行者，对于不同类型的活动节点，需要根据定义判断是不是需要
	 * 产生任务，如果需要产生，是否需要特殊的字段信息也需要特殊的处理即在这个方法中处理
	 * @param context 上下文
	 * @return 返回创建任务的实体
	 */
	public abstract List initTaskPerformerInfo(TaskContext context)throws CreateTaskException;
	
	
	/**
	 * Hook between createDetailTasks and the subclass; by default it returns
	 * initTaskPerformerInfo's list unchanged.
	 */
	protected List initTaskInfo(TaskContext context)throws CreateTaskException{
		
		return initTaskPerformerInfo(context);
	}
	
	
	/**
	 * 
	 * @Description 给任务的基本信息赋值，这个方法是初始化任务基本的POJO信息
	 * @param context
	 * @return
	 * @throws CreateTaskException 
	 */
	protected Task initBasicTaskInfo(TaskContext context)throws CreateTaskException{
		// Each task built here copies the process and activity instance ids, the deadline and the
		// creation time from the activity instance. It starts not shared, not registered, not
		// expired and RUNNING, with a fresh key from Contains.getStringTableKey. Callers then
		// override candidates, sharing or status as needed.
		ActivityInstance activityInstance = context.getActInstance();
		String id =	Contains.getStringTableKey();
		Task task = new Task();
		task.setTaskid(id);
		task.setProcessinstanceid(activityInstance.getProcessinstanceid());
		task.setActivityinstanceid(activityInstance.getActivityinstanceid());
		task.setTaskname(context.getTaskName());
		task.setShared(IType.TASK_SHARE_FALSE);
		task.setRegistered(IType.TASK_REGISTERED_FALSE);
		task.setDeadline(activityInstance.getDeadline());
		task.setCreatedtime(activityInstance.getCreatedtime());
		task.setExpired(IType.TASK_EXPIRED_FALSE);
		task.setStatus(IStatus.RUNNING);
		
		//产生表单中的链接
		task.setUrl(ActivityManager.getInstance().getUrlByProcessInstanceIdAndActivityId(activityInstance.getProcessinstanceid(), activityInstance.getActivityid()));
		
		// The context's founder is stored as the task remark, and the context's taskid is stored
		// as the task topic.
		task.setRemark(context.getFounder());
		task.setTopic(context.getTaskid());
		
		// If any identifying field is missing, creation stops before any task of this call is
		// saved.
		if(task.getActivityinstanceid()== null 
				|| task.getId() == null
				|| task.getProcessinstanceid()== null ){
			logger.error(new StringBuilder("[ initTaskInfoExpectPerformers（） ] 任务的关键属性为空！")
			.append("[ Activityinstanceid =").append(task.getActivityinstanceid()).append(" ] [ id = ")
			.append(task.getId()).append(" ] [ processinstanceid = ").append(task.getProcessinstanceid())
			.append("]").toString());
			throw  new CreateTaskException("任务的关键属性为空！数据缺乏完整性！");
		}
		return task;
	}

}
