/*
 * Singleton facade over workflow tasks that creates them, changes their status, answers queries
 * about them, lets users claim and release shared tasks, reassigns them and repeals completed
 * ones. Reads come from DataCache under the table key IConstants.TWF_TASK. Status changes go to
 * ChangedTaskStatus, and row writes go through each task's server inside a VWFTransaction. Most
 * write methods use the caller's transaction and leave the commit to the caller; reassignTask and
 * the two-argument repeal methods open their own transaction and commit it or roll it back.
 * Repealing first checks the task, its activity and the downstream tasks, then rolls those tasks
 * back, copies the original activity instance and task, and marks the originals ROLLBACK.
 */
package cn.com.garvanix.workflow.wapi;

import cn.com.garvanix.workflow.common.duration.IDurationType;
import cn.com.garvanix.workflow.commons.Contains;
import cn.com.garvanix.workflow.db.IConstants;
import cn.com.garvanix.workflow.db.IStatus;
import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.db.datamodel.DataCache;
import cn.com.garvanix.workflow.db.model.Activity;
import cn.com.garvanix.workflow.db.model.ActivityInstance;
import cn.com.garvanix.workflow.db.model.ProcessInstance;
import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.exception.ChangeStatusException;
import cn.com.garvanix.workflow.exception.ChangeTaskStatusException;
import cn.com.garvanix.workflow.exception.CreateActivityInstanceException;
import cn.com.garvanix.workflow.exception.CreateTaskException;
import cn.com.garvanix.workflow.exception.EnterNodeException;
import cn.com.garvanix.workflow.exception.ExpressionException;
import cn.com.garvanix.workflow.exception.MessageProcessorException;
import cn.com.garvanix.workflow.exception.OwnedSendedTasksException;
import cn.com.garvanix.workflow.exception.ReassignmentException;
import cn.com.garvanix.workflow.exception.RepealedException;
import cn.com.garvanix.workflow.exception.RobbedException;
import cn.com.garvanix.workflow.exception.SynCacheException;
import cn.com.garvanix.workflow.graph.def.IType;
import cn.com.garvanix.workflow.graph.def.Node;
import cn.com.garvanix.workflow.graph.def.NodeFactory;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;
import cn.com.garvanix.workflow.wapi.helper.ActivityInstanceManagerHelper;
import cn.com.garvanix.workflow.wapi.helper.TaskManagerHelper;
import cn.com.garvanix.workflow.wapi.impl.changedstatus.ChangedTaskStatus;
import cn.com.garvanix.workflow.wapi.impl.performer.OwnedPerformerException;
import cn.com.garvanix.workflow.wapi.impl.task.CreateTaskFactory;
import cn.com.garvanix.workflow.wapi.impl.task.TaskContext;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 任务管理类，负责处理任务的管理工作。该类是单例模式。
 */

public final class TaskManager {
	/**
	 * 记录情况的日志对象
	 */
	private static final Logger logger = Logger.getLogger(TaskManager.class.getName());
	/**
	 * 改派任务的标识
	 */
	public final static String TASK_RESULT_ASSIGNMENT = "改派";
	/**
	 * 撤销任务的标识
	 */
	public final static String TASK_RESULT_REPEAL = "撤销";
	/**
	 * 任务管理器类的唯一实例
	 */
	private static TaskManager instance = new TaskManager();

	/*任务管理器类默认构造函数
	 *
	 */
	private TaskManager() {
	}

	/**
	 * 获得任务管理器的类实例
	 *
	 * @return TaskManager 返回任务管理器类的唯一实例
	 */
	public static TaskManager getInstance() {
		// The instance is created once during class initialization, so every caller shares the
		// same object without any locking here; the synchronized claim and release methods lock on
		// this shared object.
		return instance;
	}
	/**
	 * 功    能: 创建跟随任务
	 * @param toActivity		进入活动节点
	 * @param context			活动节点的执行环境上下文
	 * @throws CreateTaskException
	 */
	public void createTask(Activity toActivity,ExecutionContext context)throws CreateTaskException{
		// NodeFactory picks the node implementation from the target activity, so the kind of work
		// done on entry depends on that activity's definition and not on this method.
		Node toNode = NodeFactory.getNode(toActivity);
		// The context and its message bean are both pointed at the target activity before enter is
		// called, so the node is entered with the destination already set in both places.
		context.setCurrentActivity(toActivity);
		context.getMessageBean().setActivityId(toActivity.getActivityid());
		try {
			// An EnterNodeException from the node is logged and rethrown as CreateTaskException
			// with the original as its cause, so callers handle a single exception type.
			toNode.enter(context);
		} catch (EnterNodeException e) {
			logger.error("[  createTask(Activity,ExecutionContext) ] 系统创建活动[toActivity="+toActivity+"]的任务出现异常！");
			throw new CreateTaskException(" 系统创建活动的任务出现异常！",e);
		}
	}

	/**
	 * 功能： 创建任务，任务名称从活动节点的名称中获得。 <br>
	 *
	 * @param currentActivity 当前节点的活动对象
	 * @param activityinstanceid   当前节点活动实例的ID
	 * @param performers  执行者列表，该列表是一个用户编号列表
	 * @param founder   创建者
	 * @param taskid    产生该任务的任务ID如果该任务是根据的流程实例和药创建活动实例的第一个任务，该参数为null。否则该参数为启动该任务活动实例的那个任务。
	 * @param transaction   为数据库事物对象，接受上层调用者的传入。
	 * @return List  返回任务ID的列表
	 * @throws CreateTaskException 当传入其中参数有为null时 或是指定节点出现异常无法创建时，该异常发生。
	 */
	public List createTask(Activity currentActivity,String activityinstanceid,List performers,String founder,String taskid,VWFTransaction transaction)throws CreateTaskException{
		// Passes the activity's own name as the task name, so every task created through this
		// overload is named after its activity; the result is the list of task ids from the
		// seven-argument overload.
		return createTask(currentActivity.getName(),activityinstanceid,currentActivity,performers, founder, taskid, transaction);
	}

	/**
	 * 功能： 创建任务 <br>
	 * @param taskname 任务名称 该参数可为空，任务名称将从Activity.getName()中获取
	 * @param activityinstanceid   当前节点活动实例的ID
	 * @param currentActivity 当前节点的活动对象
	 * @param performers  执行者列表，该列表是一个用户编号列表
	 * @param founder   创建者
	 * @param taskid    产生该任务的任务ID如果该任务是根据的流程实例和药创建活动实例的第一个任务，该参数为null。否则该参数为启动该任务活动实例的那个任务。
	 * @param transaction   为数据库事物对象，接受上层调用者的传入。
	 * @return List  返回任务ID的列表
	 * @throws  CreateTaskException 当传入其中参数有为null时 或是指定节点出现异常无法创建时，该异常发生。
	 */
	 public List createTask(String taskname,String activityinstanceid,Activity currentActivity,List performers,String founder,String taskid,VWFTransaction transaction)throws CreateTaskException{
		 	// All inputs are gathered into one TaskContext, and CreateTaskFactory.createTasks
		 	// reads everything it needs from it; nothing is created until the context is complete.
		 	TaskContext context = new TaskContext();
		 	context.setTaskid(taskid);
		 	context.setActivity(currentActivity);
		 	// The activity instance must already be in the cache. If it is missing, the method
		 	// throws before performers are looked up or any task is built.
		 	ActivityInstance activityInstance = ActivityInstanceManager.getInstance().getActivityInstanceById(activityinstanceid);
		 	if(activityInstance == null){
		 		logger.error("[ createTask() ] 从缓存中获得活动实例[activityInstanceId = "+activityinstanceid+"]记录出错！");
		 		throw new CreateTaskException("无法获得活动实例！");
		 	}
		 	context.setActInstance(activityInstance);
		 	context.setTransaction(transaction);
		 	// A null or empty performer list falls back to the performers configured on the
		 	// activity for this process instance; a non-empty list replaces them. For example,
		 	// performers = [] leads to ActivityManager.getPerformers(processInstanceId,
		 	// activityId).
		 	if(performers==null || performers.isEmpty()){
		 		try{
		 			logger.debug(" [  createTask()  ] 执行者从活动节点  [ "+currentActivity.getActivityid() +" ] 中查询！");
		 			List _performers = ActivityManager.getInstance().getPerformers(activityInstance.getProcessinstanceid(),currentActivity.getActivityid());
		 			context.setPerformers(_performers);
		 		}catch(OwnedPerformerException e){
		 			logger.error("[ createTask() ] 获得活动实例[activityInstanceId = "+activityinstanceid+"]的执行者出现异常！");
		 			// A failure to resolve the configured performers is wrapped with its cause, so
		 			// creation stops before the factory is called.
		 			throw new CreateTaskException("获得活动实例的执行者出现异常！",e);
		 		}
		 	}else{
		 		logger.debug(" [  createTask()  ] 执行者为系统指定，活动节点上的执行者无效！");
		 		context.setPerformers(performers);
		 	}
		 	// Only null falls back to the activity name; an empty string is kept as the task name.
		 	if(taskname==null){
		 	   context.setTaskName(currentActivity.getName());
		 	}else{
		 	   context.setTaskName(taskname);
		 	}
		 	context.setFounder(founder);
		 	// The factory returns the new task ids. Logging runs only for a non-empty result, and
		 	// a null or empty list is returned to the caller unchanged.
		 	List taskIds = CreateTaskFactory.createTasks(context);
		 	if(taskIds!=null && !taskIds.isEmpty()){
		 		logger.info("[ createTask() ] 成功创建任务[taskid = "+UserManager.getInstance().listToString(taskIds," ")+"] ");
		 		logger.info("[ createTask() ] 任务执行者["+UserManager.getInstance().listToString(context.getPerformers()," ")+"] ");
		 	}
		 	return taskIds;
	 }
	 /**
	     * 功能: 改变流程实例下活动实例的所有任务的状态
	     *
	     * @param processInstanceId
	     * @param status
	     * @param performer  当前的用户编码
	     * @param transaction
	     * @throws ChangeTaskStatusException
	     */
	    public void changeTaskStatusByProcessInstanceId(String processInstanceId, String status, final String performer, final VWFTransaction transaction ,final String rollresult)throws ChangeTaskStatusException {
         // Pure delegation: parameters are passed to ChangedTaskStatus unchecked, and the change
         // runs inside the caller's transaction, which this class does not commit.
         ChangedTaskStatus.getInstance().changeTaskStatusByProcessInstanceId(processInstanceId,status,performer,transaction,rollresult);
	    }
	    /**
	     * 功能: 改变任务的状态
	     * @param activityInstanceId   任务的活动实例ID
	     * @param status               要其变的任务状态
	     * @param performer            当前的用户编码
	     * @param transaction          数据库事务对象
	     * @throws ChangeTaskStatusException
	     */
	 public void changeTaskStatusByActivityInstanceId(final String activityInstanceId,final String status,final String performer,final VWFTransaction transaction ,final String rollresult)throws ChangeTaskStatusException{
	      // Same delegation as the process-instance variant, narrowed to the tasks of one activity
	      // instance.
	      ChangedTaskStatus.getInstance().changeTaskStatusByActivityInstanceId(activityInstanceId,status,performer,transaction,rollresult);
	 }
	 /**
	     * 功能: 改变任务状态
	     *
	     * @param taskId
	     * @param status
	     * @param performer
	     * @param rollResult
	     * @throws ChangeTaskStatusException
	     */
	 public void changeTaskStatusByTaskId(String taskId,String taskName,final String status,final String performer,final VWFTransaction transaction,final String rollResult)throws ChangeTaskStatusException{
		 // Single-task status change used by completion, reassignment and repeal in this class;
		 // taskName may be null, as those callers pass it.
		 ChangedTaskStatus.getInstance().changeTaskStatusByTaskId(taskId,taskName, status, performer,transaction,rollResult);
	 }
	 /**
	     * 功能: 完成任务
	     *
	     * @param taskId
	     * @param performer
	     * @throws MessageProcessorException
	     */
	 public void completedTask(String taskId,String performer,final VWFTransaction transaction,String result)throws MessageProcessorException{
		 // Same as the five-argument overload with no task name.
		 completedTask(taskId,null,performer,transaction,result);
	 }

	 /**
	  * 功能: 完成任务
	  *
	  * @param taskId  任务ID
	  * @param taskName 任务名称（可为null）
	  * @param performer  执行者的用户编码
	  * @param transaction 数据库事务对象
	  * @param result        执行者以结果值的形式填的结果值
	  * @throws MessageProcessorException
	  */
	 public void completedTask(String taskId,String taskName,String performer,final VWFTransaction transaction,String result)throws MessageProcessorException{
	        // 设置当前任务的完成
	        if(taskId == null){
               // A null id is rejected before the cache lookup, so the cache is never queried with
               // null from here.
               logger.error("[ completedTask() ] 传入的taskid参数为空！");
               throw new MessageProcessorException("传入的taskid参数为空！");
	        }
	     	// The task is read from the cache, and a missing entry stops completion with an
	     	// exception instead of a status change on an unknown id.
	     	Task task = this.getTaskById(taskId);
	        if(task==null){
	        	throw new MessageProcessorException("从缓存中查询出的任务对象为空");
	        }
	        // Completion is allowed only from RUNNING. Any other status, such as COMPLETE or
	        // ROLLBACK, throws with the readable status name taken from IStatus.STATUSPOLICES.
	        if(IStatus.RUNNING.equals(task.getStatus())){
	        	try {
		            // The new status is COMPLETE, and the performer's result is passed as the
		            // recorded result; the change joins the caller's transaction.
		            changeTaskStatusByTaskId(taskId,taskName, IStatus.COMPLETE, performer,transaction,result);
		            logger.debug("[completedTask()] 成功完成任务 ["+task+"]！");
	        	}catch(ChangeTaskStatusException e){
	        		logger.error("[ completedTask () ] 改变任务 [taskId="+taskId+"]  为完成出现错误！");
	        		// ChangeTaskStatusException is rewrapped as MessageProcessorException with its
	        		// cause, matching the exception this method declares.
	        		throw new  MessageProcessorException("改变任务的状出现错误！",e);
	        	}
	        }else{
	        	logger.error(" [ completedTask（） ] 任务完成必须由 [ 运行状态-完成状态 ]。当前任务状态为："+IStatus.STATUSPOLICES.getStatusName(task.getStatus()));
	        	throw new MessageProcessorException("[ completedTask（） ] 任务完成必须由 [ 运行状态-完成状态 ]。当前任务状态为："+IStatus.STATUSPOLICES.getStatusName(task.getStatus()));
	        }
	 }

    /**
     * 功能: 根据活动节点ID和流程实例ID获得任务
     * @param activityId   活动节点ID
     * @param processInstanceId 流程实例的ID
     * @return               返回一个任务对象的列表
     */
    public List getTaskByActivityIdAndProcessInstanceId(String processInstanceId,String activityId) {
    	// The result list is created up front, so every path, including null arguments, returns a
    	// non-null list. Note the parameter order: processInstanceId comes first.
    	List result = new ArrayList();
    	if(activityId!=null && processInstanceId!=null){
    		// Tasks are matched in two steps. First the activity instance ids of the given
    		// activity in this process instance are collected, then each task of the process
    		// instance is kept if its activity instance id is among them.
    		List tasksByProcessInstanceId = getTasksByProcessInstanceId(processInstanceId);
    		List activityInstances = ActivityManager.getInstance().getActivityInstancesByProcessInstanceAndActivityId(processInstanceId, activityId);
    		Iterator _ais = activityInstances.iterator();
    		List activityInstanceIds = new ArrayList();
    		while(_ais.hasNext()){
    			ActivityInstance _ai =(ActivityInstance) _ais.next();
    			// Null activity instances are skipped so that they add no null id to the match
    			// list.
    			if(_ai!=null){
    				activityInstanceIds.add(_ai.getActivityinstanceid());
    			}
    		}
    		if(tasksByProcessInstanceId!=null && activityInstanceIds!=null){
    			Iterator _tasks = tasksByProcessInstanceId.iterator();
    			while(_tasks.hasNext()){
    				Task _task = (Task) _tasks.next();
    				if(_task!=null){
    					// Example: the activity has instances ai1 and ai2, and the process has
    					// tasks t1 on ai1 and t2 on ai3, so only t1 is returned. contains is a
    					// linear scan, so the cost grows with tasks times instances.
    					if(activityInstanceIds.contains(_task.getActivityinstanceid())){
    						result.add(_task);
    					}
    				}
    			}
    		}else{
    			// Reached when the process instance has no cached task list; the empty result is
    			// returned.
    			return result;
    		}
    	}else{
    		// Null arguments are only logged, not thrown, and the empty list is returned.
    		logger.error(" [ getTaskByActivityIdAndProcessInstanceId(activityId,processInstanceId) ]传入的参数 [activityId="+activityId+"][processInstanceId="+processInstanceId+"]为空！");
    	}
        return result;
    }
    /**
     * 功能: 根据任务ID获得相应的任务对象
     *
     * @param  taskid  参数为任务的id
     * @return     若找到返回一个任务对象，否则返回null
     */
    public Task getTaskById(java.lang.String taskid) {
        // Single cache lookup under the task table, cast to Task; null when the id is not cached.
        // Every other lookup in this class that starts from a task id goes through here.
        return (Task)DataCache.getCacheById(IConstants.TWF_TASK, taskid);

    }

   /**
    * 功能: 根据活动实例ID获得任务对象列表
    *
    * @param activityInstanceId 活动实例ID
    * @return   返回任务对象的列表，若活动实例没有对应的任务，返回为空
    */
    public List getTasksByActivityInstanceId(String activityInstanceId){
        // Delegates to ActivityInstanceManager; the empty-result behaviour is whatever that
        // manager returns.
        return ActivityInstanceManager.getInstance().getTasksByAcitivityInstanceId(activityInstanceId);
    }
    /**
     * 功能: 根据活动实例ID与任务状态获取任务对象列表
     *
     * @param activityInstanceId   活动实例ID
     * @param status               任务状态
     * @return                     返回任务对象列表，若活动实例ID无对应任务，则返回空。
     */
    public List getTasksByActivityInstanceId(String activityInstanceId,String status){
    	// Same lookup, filtered by task status in ActivityInstanceManager.
    	return ActivityInstanceManager.getInstance().getTasksByAcitivityInstanceId(activityInstanceId,status);
    }
  /**
   * 功能: 根据活动实例ID获得所有已经完成的任务
   *
   * @param activityInstanceId 活动实例ID
   * @return                返回查询出的所有已经完成的任务
   */
   public List getFinishedTasksByActivityInstanceId(String activityInstanceId){
   	// Uses IType.POLL_PASS_RESULT as the passing vote, so in poll mode only tasks with that result
   	// count as finished.
   	return getFinishedTasksByActivityInstanceId(activityInstanceId,IType.POLL_PASS_RESULT);
   }
  /**
   * 功能: 根据活动实例ID投票结果查询出已经完成的任务
   *
   * @param activityInstanceId  活动实例的ID
   * @param pollPassResult      投票通过的值
   * @return                   返回投票通过的结果，如果为多人会签模式则返回的列表中会出现所有的会签任务，如果是投票模式，则只会出现通过的投票结果。
   */
  public List getFinishedTasksByActivityInstanceId(String activityInstanceId,String pollPassResult){
  	// Either argument null logs an error and returns an empty list, not null.
  	if (activityInstanceId != null && pollPassResult != null) {
			List lt = getTasksByActivityInstanceId(activityInstanceId);
			// No tasks for the instance gives an empty list before the activity is even looked up.
			if (lt == null || lt.isEmpty()) {
				logger.warn(" [getFinishedTasksByActivityInstanceId()] 获得活动实例 [ activityInstanceId ="
						+ activityInstanceId+"]的任务列表为空！ ");
				return new ArrayList();
			}
			// The activity's task mode decides the rule for what counts as finished, so the
			// activity must be resolved from the instance first.
			Activity activity = ActivityManager.getInstance().getActivityByActivityInstanceId(activityInstanceId);
			// Without an activity or task mode, no task can be judged finished, so the list is
			// empty.
			if(activity == null || activity.getTaskmode()==null){
				logger.error(" [getFinishedTasksByActivityInstanceId()] 从缓存中根据活动实例id[ activityInstanceId="+activityInstanceId+" ]查询活动节点对象为空！");
				return new ArrayList();
			}else{
				List result = new ArrayList();
				Iterator it = lt.iterator();
				while (it.hasNext()) {
					// The try sits inside the loop, so a task with a null result or status fails
					// only itself: the exception is logged and the scan goes on without adding
					// that task.
					try{
					Task task = (Task) it.next();
					// Poll mode keeps COMPLETE tasks whose result equals pollPassResult; every
					// other mode keeps all COMPLETE tasks. Example in poll mode: (COMPLETE, pass),
					// (COMPLETE, reject), (RUNNING, pass) gives only the first.
					if (activity.getTaskmode().equals(IType.TASK_MODE_POLL)) {
						if (task.getResult().equals(pollPassResult)
								&& task.getStatus().equals(IStatus.COMPLETE)) {
							result.add(task);
						}
					}else{
						if(task.getStatus().equals(IStatus.COMPLETE)){
							result.add(task);
						}
					}
					}catch(Exception e){
						logger.error(" [getFinishedTasksByActivityInstanceId()] 处理完成任务列表过程出错！\n"+e.toString());
					}
				}
				// The returned list can be empty when nothing matched.
				return result;
			}
		} else {
			logger.error("[ getFinishedTasksByActivityInstanceId() ] 传入的参数为空 [ activityInstanceId="+activityInstanceId+" ] [ pollPassResult="+ pollPassResult
					+ " ] ！");
			return new ArrayList();
		}
  	
  }
  

  /**
   * 功    能:根据任务ID获得其所属的活动实例。
   * @param taskid  任务的ID
   * @return        返回所属的活动实例
   */
  public ActivityInstance getActivityInstanceByTaskId(String taskid){
      // Returns null when the task is not cached. Otherwise the instance is found by the task's
      // activityinstanceid, and it can still be null if that instance is not cached.
      Task task = this.getTaskById(taskid);
      if(task==null){
      	return null;
      }else{
      	return ActivityInstanceManager.getInstance().getActivityInstanceById(task.getActivityinstanceid());
      }
  }
 /**
  * 功    能:根据任务ID获得其所属的活动节点
  * @param taskid  取得任务ID
  * @return        返回所属的活动节点实例，任务不存在时返回null
  */
  public Activity getActivityByTaskId(String taskid){
      // Missing task returns null; the activity is then resolved from the task's activity
      // instance, not from any activity id stored on the task.
      Task task = this.getTaskById(taskid);
      if(task==null){
      	return null;
      }
      return  ActivityInstanceManager.getInstance().getActivityByAcitivtyInstanceId(task.getActivityinstanceid());
  }

  /**
   * 功能： 创建任务 <br>
   * @param taskname 任务名称 该参数可为空，任务名称将从Activity.getName()中获取
   * @param activityInstanceId   当前节点活动实例的ID
   * @param performers  执行者列表，该列表是一个用户编号列表
   * @param founder   创建者
   * @param taskid    产生该任务的任务ID如果该任务是根据的流程实例和药创建活动实例的第一个任务，该参数为null。否则该参数为启动该任务活动实例的那个任务。
   * @param transition   为数据库事物对象，接受上层调用者的传入。
   * @return List  返回任务ID的列表
   * @throws  CreateTaskException 当传入其中参数有为null时 或是指定节点出现异常无法创建时，该异常发生。
   */
  public List createTask(String taskname,String activityInstanceId,List performers,String founder,String taskid,VWFTransaction transition)throws CreateTaskException{
  	// Overload for callers that only know the activity instance: both the instance id and the
  	// transaction (named transition here) must be non-null, or CreateTaskException is thrown.
  	if (activityInstanceId != null && transition!=null) {

			// The activity definition is resolved from the instance so that the seven-argument
			// overload gets the activity it needs for performers and the default name.
			Activity activity = ActivityManager.getInstance().getActivityByActivityInstanceId(activityInstanceId);
			if(activity==null){
				logger.error(" [ createTask(String,String,String,VWFTransaction) ] 从缓存中获得的活动对象为null！[ activityInstanceId= "+activityInstanceId+" ] " );
				throw new CreateTaskException(" 从缓存中获得的活动对象为null");
			}
			return createTask(taskname,activityInstanceId,activity,performers,founder,taskid,transition);
		} else {
			logger.error(" [ createTask(String,String,String,VWFTransaction) ] 传入的参数为null！[ activityInstanceId= "+activityInstanceId+" ] [ transition = "+transition+" ]" );
			throw new CreateTaskException("传入的参数为null");
		}
  }



   	/**
   	 * 功    能:根据用户的标识码获得用户可见的任务对象列表
   	 * @param userCode   用户标识
   	 * @return  返回这个任务对象的列表
   	 */
  	public List getTasksByUserCode(String userCode){
  		// Visibility is decided per task by hasUserCode, so this scans every cached task row; the
  		// cost grows with the whole task table, not with the user's own tasks.
  		Map taskCache = DataCache.getCacheByTableName(IConstants.TWF_TASK);
		// An absent or empty task cache yields an empty list, not null.
		if(taskCache == null || taskCache.isEmpty()){
			logger.error("[ getUncompletedTasksByUserCode() ] 从缓存中获得表 [ TWFTASK ] 记录为空！");
			return new ArrayList();
		}
		Iterator it = taskCache.values().iterator();
		List result = new ArrayList();
		while(it.hasNext()){
			Task task = (Task) it.next();
			// Null cache values are skipped before hasUserCode is called.
			if(task!=null){
			if(task.hasUserCode(userCode))
				result.add(task);
			}
		}
		return result;
  	}
  	/**
     * 功能: 根据用户编码与任务状态获得任务对象列表
     *
     * @param userCode 用户编码
     * @param status   状态码
     * @return         返回任务对象列表
     */
    public List getTasksByUserCode(String userCode,String status) {
    	// A null status means no filter, so the full visible list is returned.
    	if(status == null)
        	return getTasksByUserCode(userCode);
    	// Filters the already visible tasks. status.equals is used, so tasks with a null status
    	// never match a non-null filter.
    	List allTasks = getTasksByUserCode(userCode);
    	Iterator it = allTasks.iterator();
    	List result = new ArrayList();
    	while(it.hasNext()){
    		Task task = (Task) it.next();
    		if(status.equals(task.getStatus())){
    			result.add(task);
    		}
    	}
    	return result;
    }     	
	/**
	 * 功    能:根据用户的标识码获得用户可见的未处理完成的任
	 * @param userCode  用户编码
	 * @return  返回任务列表，如无结果返回为空
	 */

	public List getUncompletedTasksByUserCode(String userCode){
		// RUNNING is used as the meaning of uncompleted; tasks in other non-complete states such
		// as REASSIGN or ROLLBACK are not included.
		return getTasksByUserCode(userCode,IStatus.RUNNING);
	}
	 /**
     * 功    能:根据用户编码获得当前用户可见的已完成的任务对象
     * @param userCode 参数为用户编码
     * @return       返回任务对象列表，如无任务则返回为空
     */
    public List getCompletedTasksByUserCode(String userCode) {
        // Only tasks whose status is exactly COMPLETE are returned.
        return getTasksByUserCode(userCode,IStatus.COMPLETE);
    }

    /**
     *功能： 根据流程实例ID获得任务对象列表 <br>
	 * @param processInstanceId 参数为流程实例ID
	 * @return 结果为该流程实例下的任务对象列表
	 */
	public List getTasksByProcessInstanceId(String processInstanceId) {
		// The cache list is keyed by process instance id under the task table, so this is one
		// lookup and no scan.
		return DataCache.getCacheListById(IConstants.TWF_TASK, processInstanceId);
	}
	 /**
	 * 功    能:根据任务ID获得任务实例的操作URL
	 * @param taskid  取得任务实例ID
	 * @return   任务实例可提供用户操作的URL
	 */
	public String getUrlByTaskId(String taskid) {
		// Null or whitespace-only ids return null before the cache is consulted.
		if(taskid==null || taskid.trim().equals("")){
			logger.warn("[ getUrlByTaskId() ] 传入的参数为null。");
			return null;
		}
		Task task = getTaskById(taskid);
		// A missing task and a task without a URL both give null, so callers cannot tell the two
		// cases apart from the return value.
		if (task == null || task.getUrl() == null) {
			logger.warn("[ getUrlByTaskId() ] 从缓存中获得的任务对象为空！");
			return null;
		} else {
			return task.getUrl();
		}
	}
   /**
    * 功能: 判断制指定任务是否过期
    *
    * @param taskId
    */
   public boolean isTaskExpired(final String taskId) {
       // A null id counts as expired (true), so callers that block expired tasks also block bad
       // input.
       if(taskId==null){
       	logger.error("[ isTaskExpired() ] 传入的任务id为null");
           return  true;
       }
       Task task = getTaskById(taskId);
       // A task missing from the cache also counts as expired.
       if(task == null){
       	 logger.error("[ isTaskExpired() ] 从缓存中获得任务 ["+taskId +"] 为空！");
         return true;
       }
       // A null or blank deadline means the task never expires, and control falls through to the
       // final false.
       if((task.getDeadline()!=null && !"".equals(task.getDeadline().trim()))){
           // The activity supplies the duration unit that picks how precise the comparison is;
           // without it the task is reported as expired.
           Activity activity = getActivityByTaskId(taskId);
           if(activity!=null){
         		String unittype = activity.getDurationunit();
              // When durationunit is not "1", the deadline is read as a date only and compared
              // with today's date, so the task is not expired until its deadline day is over. A
              // value that also carries a time is parsed only up to the date.
              String dateFormatePattern = IDurationType.DATE_FORMAT_PATTERN_YYYYMMDD;
              // Only the hour unit switches to the full date-and-time pattern, so minutes and
              // seconds count only for hour-based durations.
              if(IDurationType.DURATION_UNIT_HOUR.equals(unittype)){
                   dateFormatePattern = IDurationType.DATE_FORMAT_PATTERN_YYYYMMDD_HHmmss;
              }
              SimpleDateFormat formate = new SimpleDateFormat(dateFormatePattern);
              try{
                   Date deadline = formate.parse(task.getDeadline());
                   // A deadline equal to the current instant (or day) is still not expired.
                   if(deadline.compareTo(formate.parse(formate.format(new Date())))>=0){
                      return false;
                   }else{
                       return true;
                   }
              }catch(java.text.ParseException e){
              	 // A deadline that does not parse with the chosen pattern is treated as expired,
              	 // not ignored.
              	 logger.error("[ isTaskExpired() ] 格式化日期 [ "+task.getDeadline()+" ] 出现异常！\n"+e.getMessage());
                   return true;
              }
           }else{
           	 logger.error("[ isTaskExpired() ] 从缓存中获得任务所属的活动为空！");
               return true;
           }
       }
       return false;
    }
   /**
    * 功能: 判断指定任务是否是当前活动节点指定执行者
    *
    * @param taskId
    * @return  如果是当前节点指定执行者则返回true 否则返回false。
    */
   public boolean isSpecifiedPerformer(String taskId){
        // Null id, missing activity or missing activity id all give false, so only a resolvable
        // activity can report a specified performer.
        if(taskId==null){
            return false;
        }else{
            Activity acitvity = getActivityByTaskId(taskId);
            if(acitvity==null||acitvity.getActivityid()==null){
                return false;
            }else{
                // The answer depends only on the activity definition, so every task of the same
                // activity gets the same result.
                return ActivityManager.getInstance().isSpecifiedPerformer(acitvity.getActivityid());
            }
        }
    }
    /**
     * 功能: 是否是流程第一个节点的任务
     *
     * @param taskId
     */
   public boolean isTaskOfFirstActivity(String taskId){
        // Any lookup failure along the way gives false instead of an exception.
        if(taskId == null){
            return false;
        }else{
            Activity activity = getActivityByTaskId(taskId);
            if(activity == null||activity.getActivityid()==null){
                return  false;
            }else{
            	// The process's first activity is fetched by the activity's process id. The task
            	// is on the first activity only when the two activity ids are equal.
            	Activity firstActivity = ProcessManager.getInstance().getFirstActivity(activity.getProcessid());
            	if(firstActivity != null && firstActivity.getActivityid()!=null){
            		if(firstActivity.getActivityid().equals(activity.getActivityid())){
            			return true;
            		}else{
            			return false;
            		}
            	}else{
            		return false;
            	}
            }
        }
    }


    /**
     * 功   能: 抢占式任务
     * 修   改: 可修改任务状态为抢占
     *
     * @param taskId
     * @param robber  抢占人的用户编码
     * @throws RobbedException
     * @throws java.sql.SQLException
     */
    public synchronized void robbedTask(String taskId,String robber,final VWFTransaction transaction)throws RobbedException,java.sql.SQLException{
        // synchronized locks on the singleton, so robbedTask and releaseedTask calls in this
        // process run one at a time. Both ids are required, and the transaction is not checked
        // here.
        if(taskId ==null || robber==null){
            logger.error(" [ repealedTask(taskId) ] 传入的参数为null！[taskid="+taskId+"] [robber="+robber+"] ");
            throw new RobbedException("[ repealedTask(taskId) ] 传入的参数为null！[taskid="+taskId+"] [robber="+robber+"] ");
        }else{
            Task task = getTaskById(taskId);
            if(task == null){
                logger.error(" [ repealedTask(taskId) ] 从缓存中获得任务 [ "+taskId+" ] 为null！ ");
                throw new RobbedException("[ repealedTask(taskId) ]从缓存中获得任务 [ "+taskId+" ] 为null！ ");
            }else{
                // A shared flag of "1" means someone already holds the task; the caller's
                // transaction is rolled back before the exception so that no partial work stays
                // pending.
                if("1".equals(task.getShared())){
                    logger.error(" [ repealedTask(taskId) ] 任务 [ "+taskId+" ] 已经被 [ "+task.getUsercode()+"] 抢夺！ ");
                    transaction.rollback();
                   throw new RobbedException("[ repealedTask(taskId) ] 任务 [ "+taskId+" ] 已经被 [ "+task.getUsercode()+"] 抢夺！ ");
                }else{
                    // The previous holder and flag are saved first because the cached task is
                    // changed before the update and may need to be restored.
                    String usercode = task.getUsercode();
                    String shared = task.getShared();
                    // The claim writes the robber as the task's user code and sets the shared flag
                    // to "1".
                    task.setUsercode(robber);
                    task.setShared("1");
                    // Binding the caller's transaction to the task's server makes the update part
                    // of that transaction.
                    task.getServer().setTransaction(transaction);
                    int count = 0;
                    try{
                        // If update throws SQLException, the finally block still restores the
                        // cached values, and the exception propagates without a rollback here.
                        count = task.getServer().update();
                    }finally{
                        // 未能更新一条记录时，缓存中的任务恢复原值
                        if(count != 1){
                            task.setUsercode(usercode);
                            task.setShared(shared);
                        }
                    }
                    // Exactly one row must be updated. Any other count rolls back and throws. On
                    // success the caller commits.
                    if(count == 1){
                        logger.debug(" [ repealedTask(taskId) ]  [ "+robber+" ] 抢夺任务 [ "+task+"] 成功！ ");
                        return;
                    }else{
                        logger.error(" [ repealedTask(taskId) ] ["+robber+"]抢夺任务 [ "+taskId+" ] 出现异常！ ");
                        transaction.rollback();
                        throw new RobbedException("[ repealedTask(taskId) ] ["+robber+"]抢夺任务 [ "+taskId+" ] 出现异常！");
                    }
                }

            }

        }
    }
    /**
     * 功   能: 释放抢占式任务
     * 修   改: 可修改任务状态为未抢占
     *
     * @param taskId
     * @param robber  抢占人的用户编码
     * @throws RobbedException
     * @throws java.sql.SQLException
     */
   public synchronized void releaseedTask(String taskId,String robber,final VWFTransaction transaction)throws RobbedException,java.sql.SQLException{
       // Unlike robbedTask, a null transaction is rejected here too, because every failure path
       // below rolls it back.
       if(taskId ==null || robber==null||transaction==null){
           logger.error(" [ repealedTask(taskId) ] 传入的参数为null！[taskid="+taskId+"] [robber="+robber+"] [transaction="+transaction+"] ");
           throw new RobbedException("[ repealedTask(taskId) ] 传入的参数为null！[taskid="+taskId+"] [robber="+robber+"] ");
       }else{
           Task task = getTaskById(taskId);
           if(task == null){
               logger.error(" [ repealedTask(taskId) ] 从缓存中获得任务 [ "+taskId+" ] 为null！ ");
               throw new RobbedException("[ repealedTask(taskId) ]从缓存中获得任务 [ "+taskId+" ] 为null！ ");
           }else{
               // Releasing needs a task that is currently claimed (shared "1"); otherwise the
               // caller's transaction is rolled back and RobbedException is thrown.
               if(!"1".equals(task.getShared())){
                   logger.error(" [ repealedTask(taskId) ] 任务 [ "+taskId+" ] 未被抢夺！");
                   transaction.rollback();
                   throw new RobbedException("[ repealedTask(taskId) ] 任务 [ "+taskId+" ] 未被抢夺！");
               }else{
            	   // Only the user who holds the claim may release it. Example: the task is held
            	   // by u1 and u2 calls, so the transaction is rolled back and the exception names
            	   // u1.
            	   if(!robber.equals(task.getUsercode())){
            		   logger.error(" [ repealedTask(taskId) ] 任务 [ "+taskId+" ] 由[ "+ task.getUsercode()+" ]抢夺！");
                       transaction.rollback();
                       throw new RobbedException("[ repealedTask(taskId) ] 任务 [ "+taskId+" ] 由[ "+ task.getUsercode()+" ]抢夺！");
                   }else{
                       // Releasing resets the flag to "0" and blanks the user code, undoing what
                       // robbedTask set.
                       task.setShared("0");
                       task.setUsercode("");
                       task.getServer().setTransaction(transaction);
                       // The update must touch exactly one row; any other count rolls back the
                       // caller's transaction and throws. On success the commit is left to the
                       // caller.
                       int count = task.getServer().update();
                       if(count == 1){
                           logger.debug(" [ repealedTask(taskId) ]  [ "+robber+" ] 释放任务 [ "+task+"] 成功！ ");
                           return;
                       }else{
                           logger.error(" [ repealedTask(taskId) ] ["+robber+"]释放任务 [ "+taskId+" ] 出现异常！ ");
                           transaction.rollback();
                           throw new RobbedException("[ repealedTask(taskId) ] ["+robber+"]释放任务 [ "+taskId+" ] 出现异常！");
                       }
                   }

               }

           }

       }
   }
   /**
    * 功    能：重新指派任务给其他执行者，而不是自己，自己将完成这个任务
    * @param taskId 任务的编号
    * @param performer  执行者的用户编号
    * @param toUser     转派用户的用户编号
    */
   public void reassignTask(String taskId,String performer,String toUser) throws ReassignmentException{
        // All three ids are required; the exception is thrown before any transaction is opened.
        if(taskId == null||toUser == null ||performer == null){
        	logger.error(" [ reassignment(taskId,toUser) ] 传入的参数为null！[taskid="+taskId+"] [performer="+performer+"]  [ toUser = "+toUser+"]");
        	throw new ReassignmentException("[ reassignment(taskId,toUser) ] 传入的参数为null！[taskid="+taskId+"] [ toUser = "+toUser+"]");
        }else{
        	// Declared outside the try so the catch blocks can roll it back; this method owns the
        	// transaction and commits it itself.
        	VWFTransaction transaction = null;
         	try{
         		 // Opening the transaction can throw SQLException, which is reported as
         		 // ReassignmentException with the cause kept.
         		 transaction = new VWFTransaction();
         		 // The current task is first moved to REASSIGN with result TASK_RESULT_ASSIGNMENT,
         		 // and only after that is a replacement task created for the new user.
         		 getInstance().changeTaskStatusByTaskId(taskId,null,IStatus.REASSIGN, performer,transaction,TaskManager.TASK_RESULT_ASSIGNMENT);
            }catch(SQLException e){
               logger.error(" [ reassignment(taskId,toUser) ] 获得数据库新事物出现异常！");
                throw new ReassignmentException("[ reassignment(taskId,toUser) ] 获得数据库新事物出现异常",e);
            } catch (ChangeTaskStatusException e) {
            	// A failed status change rolls back before rethrowing; if the rollback itself
            	// fails, that error is thrown instead of the original one.
            	try {
					transaction.rollback();
				} catch (SQLException ex) {
					throw new ReassignmentException("[ reassignment(taskId,toUser) ] 事物回滚出现异常！",ex);
				}
               logger.error(" [ reassignment(taskId,toUser) ] 完成任务 [taskid="+taskId+"] 出现异常！");
                throw new ReassignmentException("[ reassignment(taskId,toUser) ] 完成任务出现异常！",e);
            }
            // The task is read again after the status change so the copy takes the task's current
            // field values.
            Task task = getTaskById(taskId);
            Task newTask = new Task();
            try{
                newTask.setActivityinstanceid(task.getActivityinstanceid());
                // The candidate list holds only the new user, wrapped on both sides in
                // IContantsManager.USER_SPLIT_SIGN, in the form sign + toUser + sign.
                newTask.setCandidates(IContantsManager.USER_SPLIT_SIGN+toUser+IContantsManager.USER_SPLIT_SIGN);
                // The literal "SYSDATE" marker is what isCompletedOfNextActivityTask later
                // detects, so that it syncs this task from the store before comparing creation
                // times.
                newTask.setCreatedtime("SYSDATE");
                newTask.setDeadline(task.getDeadline());
                newTask.setExpired(task.getExpired());
                newTask.setProcessinstanceid(task.getProcessinstanceid());
                newTask.setRegistered(task.getRegistered());
                // The remark keeps the user who handed the task on, so the new task records where
                // it came from.
                newTask.setRemark(performer);
                newTask.setShared(task.getShared());
                // The new task starts as RUNNING with a freshly generated key. Topic, URL,
                // deadline and the other fields are copied, so queries that match by topic treat
                // it like the original.
                newTask.setStatus(IStatus.RUNNING);
                newTask.setTaskid( Contains.getStringTableKey());
                newTask.setTaskname(task.getTaskname());
                newTask.setTopic(task.getTopic());
                newTask.setUrl(task.getUrl());
                newTask.getServer().setTransaction(transaction);
                // The save joins the same transaction as the status change, so a failure in either
                // step rolls back both.
                newTask.getServer().save();
                // SynCache.syn(newTask) runs after the save; if it fails, the transaction is
                // rolled back even though the save itself succeeded.
                SynCache.syn(newTask);
            }catch(SQLException e){
            	try {
					transaction.rollback();
				} catch (SQLException ex) {
					throw new ReassignmentException("[ reassignment(taskId,toUser) ] 事物回滚出现异常！",ex);
				}
                logger.error(" [ reassignment(taskId,toUser) ] 保存任务 ["+task+"] 出现异常！");
                throw new ReassignmentException("[ reassignment(taskId,toUser) ] 保存任务 ["+task+"] 出现异常！",e);
            }catch(SynCacheException e){
            	try {
					transaction.rollback();
				} catch (SQLException ex) {
					throw new ReassignmentException("[ reassignment(taskId,toUser) ] 事物回滚出现异常！",ex);
				}
               logger.error(" [ reassignment(taskId,toUser) ] 同步任务 [taskid="+taskId+"] 出现异常！");
                throw new ReassignmentException("[ reassignment(taskId,toUser) ] 同步任务 [taskid="+taskId+"] 出现异常！",e);
            }
            // Commit happens only after the status change, the save and the sync all succeed. A
            // commit failure is wrapped but not rolled back here.
            try {
				transaction.commit();
			} catch (SQLException e) {
				throw new ReassignmentException("[ reassignment(taskId,toUser) ] 事物提交出现异常！",e);
			}
        }
    }

    /**
     * 功能: 获得一个任务的所有的可以转到的节点的信息对象
     *
     * @param taskId
     */
    public List getNextActivityInformation(String taskId)throws OwnedPerformerException{
        // The result is never null: a blank id, a missing task or a missing activity each return
        // the empty list.
        List result = new ArrayList();
        if(taskId == null || taskId.trim().length()<=0) {
            return result;
        }
        Task task = getTaskById(taskId);
        if(task == null){
            return result;
        }
        Activity activity = getActivityByTaskId(taskId);
        if(activity ==null){
            return result;
        }
        // Computed once for the current activity and copied unchanged into every entry, so all
        // entries carry the same flag.
        boolean isSpecifiedPerformer = ActivityManager.getInstance().isSpecifiedPerformer(activity.getActivityid());
        List activities = null;
		try {
			// Only transitions whose conditions allow moving on are returned. An
			// ExpressionException while evaluating them is logged and yields an empty list.
			activities = ActivityManager.getInstance().getCanTranferNextActivity(activity.getActivityid(),task.getProcessinstanceid());
		} catch (ExpressionException e) {
			logger.error(" [ getNextActivityInformation(taskId) ] 计算节点["+activity.getActivityid()+"]的转出弧出现异常！");
			e.printStackTrace();
			return result;
		}
        if(activities == null || activities.isEmpty()) {
           return result;
        }
        // Each target activity becomes one NextActivityInfo, in the order ActivityManager returned
        // them.
        for(int i=0 ;i<activities.size();i++){
           Activity _activity = (Activity) activities.get(i);
           NextActivityInfo info = new NextActivityInfo();
           info.setActivityid(_activity.getActivityid());
           info.setName(_activity.getName());
           info.setType(_activity.getType());
           // Performers are resolved per target activity within this task's process instance; an
           // OwnedPerformerException propagates to the caller.
           List _performers = ActivityManager.getInstance().getPerformers(task.getProcessinstanceid(),_activity.getActivityid());
           info.setPerformers(_performers);
           info.setSepcialPerformer(isSpecifiedPerformer);
           info.setTaskmode(_activity.getTaskmode());
           info.setDescription(_activity.getDescription());
           result.add(info);
        }
        return result;
    }

    /**
     * 功能: 获得当前节点下的下一个节点的人员信息
     * @param taskId
     */
    public List getNextActivityInfo(String taskId)throws OwnedPerformerException{
        // Builds on getNextActivityInformation, but only the first candidate activity is reported,
        // even when several transitions are open.
        List _lt = getNextActivityInformation(taskId);
        List result = new ArrayList();
        if(!(_lt== null || _lt.isEmpty()||_lt.size()<=0)){
            // The result is positional: name, performer array, the "1"/"0" flag, type, task mode,
            // description. When performers is null the array is left out, so later entries shift
            // down by one and the list has five items.
            NextActivityInfo _info = (NextActivityInfo) _lt.get(0);
            result.add(_info.getName());
            List _performers = _info.getPerformers();
            if(_performers!=null){
            	List performerNames = new ArrayList();
                for(int i=0;i<_performers.size();i++){
               	 String usercode = (String) _performers.get(i);
            		 // Users without a resolvable name are dropped. Each entry has the form
            		 // usercode + "_" + username, so usercode u1 with username Lee gives "u1_Lee".
            		 String username = UserManager.getInstance().getUsernameByUsercode(usercode);
            		 if(username!=null)
            			 performerNames.add(usercode+"_"+username);
               }
                result.add(performerNames.toArray(new String[0]));
            }
            result.add(_info.isSepcialPerformer()?"1":"0");
            result.add(_info.getType());
            result.add(_info.getTaskmode());
            result.add(_info.getDescription());

        }
        return result;
    }

	/**
	 * 功   能: 撤销任务
	 * @param taskId   任务ID
	 * @param usercode 撤销人
	 */
	public void repealedTask(final String taskId,final String usercode)throws RepealedException,java.sql.SQLException{
		// Opens a dedicated transaction, runs the transactional repeal, and commits only if it
		// returns normally. On RepealedException or SQLException it rolls back and rethrows the
		// same exception.
		VWFTransaction transaction = new VWFTransaction();
		try{
			repealedTask(taskId,usercode,transaction);
		}catch(RepealedException e){
           transaction.rollback();
			throw e;
		}catch(java.sql.SQLException et){
         transaction.rollback();
			throw et;
		}
		transaction.commit();
	}
   /**
    * 功   能: 根据任务ID撤销任务
    * 描   述:
    *    1 仅支持普通模式
    *    2 任务完成且发出的任务全部未处理，方可撤销
    *    3 且只能撤销任务的流程必须为运行状态
    * 修   改:
    *    1、流程信息：无需直接修改
    *    2、节点信息: 后续任务下的活动实例状态修改为撤销状态
    *    3、任务信息: 任务状态修改为撤销
    * @param taskId   任务ID
    * @param usercode 撤销人
    */
   public void repealedTask(final String taskId,final String usercode,final VWFTransaction transaction)throws RepealedException,java.sql.SQLException{
        // Guards run in order before anything is changed: the task is COMPLETE, its activity
        // exists, the task mode is single, the process instance is RUNNING, and no sent task has
        // left RUNNING.
        if(taskId!=null && usercode !=null){
        	logger.info(" [ repealedTask(taskId,usercode,transaction) ] 撤销人[ "+usercode+" ]撤销任务[taskid="+taskId+"]开始..... ");
            Task task = getTaskById(taskId);
            // A task that is missing or not COMPLETE cannot be repealed, because there is nothing
            // downstream to take back yet.
            if(task==null ||!IStatus.COMPLETE.equals(task.getStatus())){
         	   throw new RepealedException("[ repealedOwnTask(taskId) ] [task="+task+"]不能为空， 任务状态必须为完成状态! ");
            }
            Activity activity = getActivityByTaskId(taskId);
            if(activity==null){
                throw new RepealedException("[ repealedOwnTask(taskId) ] 从缓存中获得任务 [taskId="+taskId+"]所属的活动为null！ ");
            }
        	logger.info(" [ repealedOwnTask(taskId,usercode,transaction) ] 撤销人[ "+usercode+" ]撤销任务[taskid="+taskId+"]开始..... ");
            // Only the single-performer task mode is supported; countersign and poll modes throw.
            if(!IType.TASK_MODE_SINGLE.equals(activity.getTaskmode())){
         	    logger.warn("[ repealedOwnTask(taskId,usercode,transaction) ]系统不支持会签或投票模式！仅支持普通模式! ");
                throw new RepealedException("系统不支持会签或投票模式！仅支持普通模式！ ");
            }
            ProcessInstance processInstance = ProcessInstanceManager.getInstance().getProcessInstanceById(task.getProcessinstanceid());
            if(processInstance == null){
                throw new RepealedException("[ repealedOwnTask(taskId) ] 从缓存中获得任务 [taskId="+taskId+"]所属的过程实例为空！ ");
            }
            // Repeal is refused unless the owning process instance is still RUNNING.
            if(!IStatus.RUNNING.equals(processInstance.getStatus())){
            	logger.warn("[ repealedOwnTask(taskId,usercode,transaction) ] 过程实例[processInstanceId="+task.getProcessinstanceid()+"；status="+processInstance.getStatus()+"]状态不为运行状态，系统不允许撤销！");
                throw new RepealedException("[ repealedOwnTask(taskId) ] 任务所属的过程实例不为运行状态，系统不允许撤销！ ");
            }
            // If any task spawned by this one has already left RUNNING, someone has acted on it,
            // and the repeal is refused before anything changes.
            if(isCompletedOfSendedTasks(taskId)){
            	logger.warn("[ repealedOwnTask(taskId,usercode,transaction) ]撤销人[ "+usercode+" ]不能撤销任务[taskid="+taskId+"]，因有有人处理过！ ");
                throw new RepealedException("[ repealedOwnTask(taskId,usercode,transaction) ]撤销人[ "+usercode+" ]不能撤销任务[taskid="+taskId+"]，因有有人处理过！ ");
            }
            List sendedTasks = null;
            try{
            	// The sent tasks are fetched again for the rollback loop; a lookup failure or a
            	// null list becomes RepealedException.
            	sendedTasks=getSendedTaskByTaskId(taskId);
            }catch(OwnedSendedTasksException e1){
                throw new RepealedException("[ repealedOwnTask(taskId,usercode,transaction) ]获取的发出任务出现异常！ ",e1);
            }
            if(sendedTasks==null){
                throw new RepealedException("[ repealedOwnTask(taskId,usercode,transaction) ]获取的发出任务为空！ ");
            }
            // Each sent task still RUNNING is moved to ROLLBACK with result TASK_RESULT_REPEAL,
            // and so is its activity instance if that is still RUNNING. Tasks in other states are
            // left alone.
            for(int i=0;i<sendedTasks.size();i++){
           	 Task _task = (Task) sendedTasks.get(i);
                if(_task!=null){
               	 if(IStatus.RUNNING.equals(_task.getStatus())){
                        try {
							TaskManager.getInstance().changeTaskStatusByTaskId(_task.getTaskid(),null,IStatus.ROLLBACK, usercode,transaction,TaskManager.TASK_RESULT_REPEAL);
						} catch (ChangeTaskStatusException e) {
							throw new RepealedException(e);
						}
                        ActivityInstance _activityInstance = TaskManager.getInstance().getActivityInstanceByTaskId(_task.getTaskid());
                        if ( (_activityInstance != null) && (IStatus.RUNNING.equals(_activityInstance.getStatus()))) {
                       	 try {
							ActivityInstanceManager.getInstance().changeActivityInstanceStatusByAcitivityInstId(_activityInstance.getActivityinstanceid(), IStatus.ROLLBACK, usercode,transaction);
						} catch (ChangeStatusException e) {
							throw new RepealedException(e);
						}
                        }
               	  }
                }
            }
         try{
         	// The original activity instance is copied before being marked ROLLBACK. The task is
         	// then copied into the new instance, and only after that is the original task marked
         	// ROLLBACK; all four writes share the caller's transaction.
         	String activityInstanceId=ActivityInstanceManagerHelper.getInstance().copyActivityInstance(task.getActivityinstanceid(),transaction);
         	ActivityInstanceManager.getInstance().changeActivityInstanceStatusByAcitivityInstId(task.getActivityinstanceid(),IStatus.ROLLBACK, usercode, transaction);
         	TaskManagerHelper.getInstance().copyTask(taskId,activityInstanceId,usercode,TaskManager.TASK_RESULT_REPEAL,transaction);
         	TaskManager.getInstance().changeTaskStatusByTaskId(taskId, null,IStatus.ROLLBACK, usercode, transaction,TaskManager.TASK_RESULT_REPEAL);
         }catch(CreateTaskException e){
         	throw new RepealedException(e);
         }catch(CreateActivityInstanceException e){
            throw new RepealedException(e);
         } catch (ChangeStatusException e) {
         	throw new RepealedException(e);
		}
         logger.info(" [ repealedOwnTask(taskId,usercode,transaction) ] 撤销人[ "+usercode+" ]撤销任务[taskid="+taskId+"]结束！");
         return;
        }else{
            logger.error(" [ repealedTask(taskId) ] 传入的参数为null！[taskid="+taskId+"] [usercode="+usercode+"] ");
            // With missing arguments the caller's transaction is rolled back here before the
            // exception, unlike the other failure paths in this method, which leave the rollback
            // to the caller.
            transaction.rollback();
            throw new RepealedException("[ repealedTask(taskId) ] 传入的参数为null！[taskid="+taskId+"] [usercode="+usercode+"] ");
        }
    }
   
   
   /**
    * 功   能: 根据任务ID撤销所负责的任务，使用新的事务并在完成后提交
    * @param taskId   任务ID
    * @param usercode 撤销人
    */
   public void repealedOwnTask(final String taskId,final String usercode)throws RepealedException,java.sql.SQLException{
   	// The new transaction is committed only when the inner call returns normally; it is rolled
   	// back on either exception.
   	VWFTransaction transaction = new VWFTransaction();
   	try{
   		repealedOwnTask(taskId,usercode,transaction);
   	}catch(RepealedException e){
   		transaction.rollback();
   		throw e;
   	}catch(java.sql.SQLException et){
   		transaction.rollback();
   		throw et;
   	}
   	transaction.commit();
	}
   /**
    * 功   能: 根据任务ID撤销所负责的任务
    * 描   述:
    *    1 仅支持普通模式
    *    2 任务完成且后续节点的任务全部未完成，方可撤销
    * 修   改:
    *    1、流程信息：无需直接修改
    *    2、节点信息: 后续任务下的活动实例状态修改为撤销状态；复制任务的活动实例，并将原活动实例状态改为撤销
    *    3、任务信息: 复制一个新任务，并将该任务的状态改为撤销状态
    * @param taskId   任务ID
    * @param usercode 撤销人
    */
   public void repealedOwnTask(final String taskId,final String usercode,final VWFTransaction transaction)throws RepealedException,java.sql.SQLException{
     // Unlike repealedTask, this variant does not check the process instance status. Downstream
     // tasks are found through the next activities rather than through the topic link.
     if(taskId!=null && usercode !=null){
         Task task = getTaskById(taskId);
         // Only a cached task in COMPLETE status can be repealed.
         if( task==null ||!IStatus.COMPLETE.equals(task.getStatus())){
      	   throw new RepealedException("[ repealedOwnTask(taskId) ] [task="+task+"]不能为空， 任务状态必须为完成状态! ");
         }

         Activity activity = getActivityByTaskId(taskId);
         if(activity==null){
             throw new RepealedException("[ repealedOwnTask(taskId) ] 从缓存中获得任务 [taskId="+taskId+"]所属的活动为null！ ");
         }
     	logger.info(" [ repealedOwnTask(taskId,usercode,transaction) ] 撤销人[ "+usercode+" ]撤销任务[taskid="+taskId+"]开始..... ");
         // Multi-performer and poll modes are rejected; only the single mode passes.
         if(!IType.TASK_MODE_SINGLE.equals(activity.getTaskmode())){
      	    logger.warn("[ repealedOwnTask(taskId,usercode,transaction) ]系统不支持并签或投票模式！仅支持普通模式! ");
             throw new RepealedException("系统不支持并签或投票模式！仅支持普通模式！ ");
         }
         // Refuses the repeal when any completed task on a next activity was created no earlier
         // than this task.
         if(isCompletedOfNextActivityTask(taskId)){
         	logger.warn("[ repealedOwnTask(taskId,usercode,transaction) ]撤销人[ "+usercode+" ]不能撤销任务[taskid="+taskId+"]，因有有人处理过！ ");
         	throw new RepealedException("撤销人[ "+usercode+" ]不能撤销任务[taskid="+taskId+"]，因有有人处理过！ ");
         }
         // If there are no next activity ids, the method throws from the final else branch without
         // changing anything.
         List nextActivitys = ActivityManager.getInstance().getNextShiftActivityIdByTaskId(taskId);
         logger.debug("[ repealedOwnTask(taskId,usercode,transaction)] 获得的所有的本任务的下个节点集合为:"+nextActivitys);
         if(nextActivitys!=null && nextActivitys.size() >0){
        	 Iterator _it = nextActivitys.iterator();
         	while(_it.hasNext()){
         	    String _activityId = (String) _it.next();
         	    if(_activityId == null){
         	    	continue;
         	    }
         	    // All tasks of that activity in this process instance are gathered, not only those
         	    // spawned by this task.
         	    List tasks = this.getTaskByActivityIdAndProcessInstanceId(task.getProcessinstanceid(), _activityId);
         	    Iterator it = tasks.iterator();
         	    while(it.hasNext()){
         		    	Task _task = (Task) it.next();
         		    	if(_task == null){
         		    		continue;
         		    	}
         		    	// Only RUNNING downstream tasks are rolled back; tasks already in another
         		    	// state keep their status.
         		    	if(IStatus.RUNNING.equals(_task.getStatus())){
         			    	try {
         						TaskManager.getInstance().changeTaskStatusByTaskId(_task.getTaskid(),null, IStatus.ROLLBACK, usercode,transaction,TaskManager.TASK_RESULT_REPEAL);
         					} catch (ChangeTaskStatusException e) {
         						throw new RepealedException(e);
         					}
         		    	}
         		    	// The activity instance is checked for every downstream task, whatever the
         		    	// task's own status, and is rolled back only while it is still RUNNING.
         		    	ActivityInstance _activityInstance = this.getActivityInstanceByTaskId(_task.getTaskid());
         		    	if(_activityInstance!=null && IStatus.RUNNING.equals(_activityInstance.getStatus())){
         		    		 try{
         		    			 ActivityInstanceManager.getInstance().changeActivityInstanceStatusByAcitivityInstId(_activityInstance.getActivityinstanceid(),IStatus.ROLLBACK, usercode,transaction);
         		    		 }catch(ChangeStatusException e){
         		    			 throw new RepealedException(e);
         		    		 }
         		    	}
         	    }
         	    
         	}
         	 // Same copy-then-rollback sequence as in repealedTask: a fresh activity instance and
         	 // task copy replace the originals, which end up in ROLLBACK.
         	 try{
         		 String activityInstanceId= ActivityInstanceManagerHelper.getInstance().copyActivityInstance(task.getActivityinstanceid(),transaction);
         		 ActivityInstanceManager.getInstance().changeActivityInstanceStatusByAcitivityInstId(task.getActivityinstanceid(),IStatus.ROLLBACK, usercode, transaction);
              TaskManagerHelper.getInstance().copyTask(taskId,activityInstanceId,usercode,TaskManager.TASK_RESULT_REPEAL,transaction);
         	 	 TaskManager.getInstance().changeTaskStatusByTaskId(taskId, null,IStatus.ROLLBACK, usercode, transaction,TaskManager.TASK_RESULT_REPEAL);
             }catch(CreateTaskException e){
             	throw new RepealedException(e);
             }catch(CreateActivityInstanceException e){
                throw new RepealedException(e);
             } catch (ChangeStatusException e) {
             	throw new RepealedException(e);
             }
             logger.info(" [ repealedOwnTask(taskId,usercode,transaction) ] 撤销人[ "+usercode+" ]撤销任务[taskid="+taskId+"]结束！");
             return;
         }else{
         	logger.warn("[ repealedOwnTask(taskId,usercode,transaction) ] 获得下一个节点为空！ ");
         	throw new RepealedException("撤销人[ "+usercode+" ]  获得任务[taskId="+taskId+"]的下一个节点为空！ ");

          }
     }else{
         logger.error(" [ repealedOwnTask(taskId) ] 传入的参数为null！[taskid="+taskId+"] [usercode="+usercode+"] ");
         // Missing arguments roll back the caller's transaction before throwing.
         transaction.rollback();
         throw new RepealedException("[ repealedOwnTask(taskId) ] 传入的参数为null！[taskid="+taskId+"] [usercode="+usercode+"] ");
     }
 }
   /**
    * 功   能: 判断任务所属的活动实例是否是完成状态
    * @param taskId 任务id
    * @return boolean 完成了返回true，没有完成返回false
    */
   public boolean isCompletedOfLocalActivityTask(String taskId)throws RepealedException{
	   // Null id and a missing activity instance both throw RepealedException rather than return
	   // false.
	   if(taskId == null){
		   logger.error(" [ isCompletedOfLocalActivityTask(taskId) ]传入的参数 [taskId="+taskId+"]为空！");
		   throw new RepealedException("[ isCompletedOfLocalActivityTask(taskId) ]传入的参数 [taskId="+taskId+"]为空！");
	   }
	   ActivityInstance activityInstance = this.getInstance().getActivityInstanceByTaskId(taskId);
	   if(activityInstance == null){
		   logger.error(" [ isCompletedOfLocalActivityTask(taskId) ]传入的参数 [taskId="+taskId+"]为空！");
		   throw new RepealedException("[ isCompletedOfLocalActivityTask(taskId) ]传入的参数 [taskId="+taskId+"]为空！");
	   }
	   // True only for COMPLETE; every other status, including ROLLBACK, returns false.
	   if(IStatus.COMPLETE.equals(activityInstance.getStatus())){
		   return true;
	   }
	   return false;
   }
   
   /**
    * 功能: 返回指定任务的发出任务，该参数为taskid的任务
    *@return List 返回这个任务对象的列表
    */
   public List getSendedTaskByTaskId(String taskId)throws OwnedSendedTasksException{
	   	 if(taskId == null){
			   logger.error(" [ getSendedTaskByTaskId(taskId) ]传入的参数 [taskId="+taskId+"]为空！");
			   throw new OwnedSendedTasksException("[ getSendedTaskByTaskId(taskId) ]传入的参数 [taskId="+taskId+"]为空！");
		 }   
		   // The source task must be cached; otherwise OwnedSendedTasksException is thrown.
		   Task task =  this.getTaskById(taskId);
		   if(task == null){
			   logger.error(" [ getSendedTaskByTaskId(taskId) ]从缓存中获取任务 [taskId="+taskId+"]为空！");
			   throw new OwnedSendedTasksException("[ getSendedTaskByTaskId(taskId) ]从缓存中获取任务 [taskId="+taskId+"]为空！");
		   }
      	// All tasks of the same process instance are scanned, because sent tasks are linked only
      	// by their topic.
      	List tasks = getInstance().getTasksByProcessInstanceId(task.getProcessinstanceid());
      	// At this point task is known to be non-null, so this throws only when the cached task
      	// carries no id.
      	if(task == null || task.getTaskid()==null ){
			   logger.error(" [ getSendedTaskByTaskId(taskId) ]从缓存中获取活动实例 [processinstanceid="+task.getProcessinstanceid()+"]所属的任务为空！");
      		throw new OwnedSendedTasksException("[ getSendedTaskByTaskId(taskId) ]从缓存中获取活动实例 [processinstanceid="+task.getProcessinstanceid()+"]所属的任务为空！");
      	}
      	List lt = new ArrayList();
      	// A task counts as sent by this one when its topic equals this task's id. For example, for
      	// a task with id "a", every task whose topic is "a" is returned. reassignTask copies the
      	// topic, so a reassigned copy still matches.
      	for(int i=0;i<tasks.size();i++){
      		Task _task = (Task) tasks.get(i);
      		if(_task != null){
      			if(task.getTaskid().equals(_task.getTopic())){
      				lt.add(_task);
      			}
      		}
      	}
		return lt;
   }
   /**
    * 功   能: 判断这个任务的下发任务是否是完成状态 该方法中必须是当前任务的下发任务，
    *                                防止同一活动节点有多个下发路径时的判断错误
    *         仅想得到各个分支下发任务是否处理过，是这里的目标，不必全流程都处理
    * @param taskId 任务id
    * @return boolean 有下发任务不为运行状态返回true，否则返回false
    */
   private boolean isCompletedOfSendedTasks(String taskId)throws RepealedException{
	   // A null id throws, so callers cannot confuse bad input with "nothing processed".
	   if(taskId == null){
		   logger.error(" [ isCompletedOfSendedTasks(taskId) ]传入的参数 [taskId]为空！");
		   throw new RepealedException("[ isCompletedOfSendedTasks(taskId) ]传入的参数 [taskId]为空！");
	   }
	   List sendedtasks = null;
	   try{
		   // Lookup failures are rewrapped as RepealedException, the type the repeal methods
		   // declare.
		   sendedtasks = getSendedTaskByTaskId(taskId);
	   }catch(OwnedSendedTasksException e){
		   throw new RepealedException(e);
	   }
	   if(sendedtasks==null){
		   logger.error(" [ isCompletedOfSendedTasks(taskId) ]从缓存中获取任务 [taskId="+taskId+"]的下发任务为null！");
		   throw new RepealedException("[ isCompletedOfSendedTasks(taskId) ]从缓存中获取任务 [taskId="+taskId+"]的下发任务为null！");
	   }
       // Returns true as soon as one non-null sent task is no longer RUNNING. An empty list
       // returns false, so a task that spawned nothing can be repealed.
       for(int i=0;i<sendedtasks.size();i++){
           	Task _task = (Task) sendedtasks.get(i);
           	if(_task !=null){
           		if(!IStatus.RUNNING.equals(_task.getStatus())){	
           			logger.warn(" [ isCompletedOfSendedTasks(taskId) ] 任务 [taskId="+_task.getTaskid()+"；status="+_task.getStatus()+"]不为运行状态，有人已处理过该任务！");
           			return true;
           		}
           	}
       }
       return false;
   }
   /**
    * 功   能: 判断这个任务的下一个任务是否是完成状态 该方法中必须是当前任务的下发任务，
    *                                防止同一活动节点有多个下发路径时的判断错误
    *        只需要有一个人处理下一任务就算是完成
    * @param taskId 任务id
    * @return boolean 完成了返回true，没有完成返回false
    */
   private boolean isCompletedOfNextActivityTask(String taskId)throws RepealedException{
	   if(taskId == null){
		   logger.error(" [ isCompletedOfSenderTask(taskId) ]传入的参数 [taskId=]为空！");
		   throw new RepealedException("[ isCompletedOfSenderTask(taskId) ]传入的参数 [taskId]为空！");
	   }
	   Task task = getTaskById(taskId);
	   // A task created with the "SYSDATE" marker is synced from the store and read again, so the
	   // date comparison below uses the synced creation time.
	   if(task.getCreatedtime().equals("SYSDATE")){
		   try {
				SynCache.syn(IConstants.TWF_TASK, taskId);
				} catch (SynCacheException e) {
					logger.error(" [ isCompletedOfSenderTask(taskId) ] 同步缓存数据 [taskId="+taskId+"]出现异常！");
					throw new RepealedException("[ isCompletedOfSenderTask(taskId) ]同步缓存数据 [taskId="+taskId+"]出现异常！",e);
				} 
				task = getTaskById(taskId);
	   }
	   Activity currentAcitivity=getActivityByTaskId(taskId);
	   // A missing activity or null task mode stops the check with an exception instead of an
	   // answer.
	   if(currentAcitivity==null || currentAcitivity.getTaskmode()==null){
		   throw new RepealedException(" [sCompletedOfSenderTask(String taskId)] 查询任务 ["+taskId+"] 所属于的节点为null！");
	   }
	   // Next activities are resolved from the task's outgoing transitions.
	   List nextAcitivies=ActivityManager.getInstance().getNextShiftActivityIdByTaskId(taskId);
	   for(int i=0;i<nextAcitivies.size();i++){
	   		String activityId=(String)nextAcitivies.get(i);
	   			if(activityId!=null){
	   				List tasks = getTaskByActivityIdAndProcessInstanceId(task.getProcessinstanceid(),activityId);
	   				if(tasks!=null && tasks.size() > 0){
	   					Iterator it = tasks.iterator();
		   				while(it.hasNext()){
		   					Task _task=(Task)it.next();
		   					if(_task != null && IStatus.COMPLETE.equals(_task.getStatus())){
		   						// Completed downstream tasks created strictly before this task
		   						// belong to an earlier round and are skipped. Example: this task
		   						// created 10:00:00, a completed downstream task created 09:00:00
		   						// is skipped, one created 10:05:00 returns true.
		   						if(this.compareDate(_task.getCreatedtime(),task.getCreatedtime())){
		   							continue;
		   						}else{
		   							logger.info("isCompletedOfNextActivityTask[taskId] 活动节点[activityId="+activityId+"]下的任务["+_task+"]已经完成!");
		   							return true;
		   						}
		   						
		   					}
		   				}
	   				}
	   			}
	   }
       // False when no next activity has a completed task at or after this task's creation time.
       return false;
   }
	/**
	 * 功能: 比较两个时间的大小 如果 t1 > t2 return false<br/>
	 *       if t1 = t2 return false<br/>
	 *       if t1 < t2 return true<br/>
	 *
	 * @param date1
	 * @param date2
	 */
  private boolean compareDate(String date1,String date2){
  	try {
			// Both strings must match "yyyy-MM-dd HH:mm:ss". The result is true only when date1 is
			// strictly earlier, so equal times give false, and a parse failure also gives false,
			// which isCompletedOfNextActivityTask treats as a newer completed task.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date1).before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date2));
		} catch (ParseException e) {
			logger.error(" [ compareDate(date1,date2) ] 比较时间[date1="+date1+"]与时间[date2="+date2+"]发生错误!");
			return false;
		}
  }
}
