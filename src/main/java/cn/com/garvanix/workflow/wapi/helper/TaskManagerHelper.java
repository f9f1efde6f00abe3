/*
 * Copies an existing task into a new RUNNING task with a fresh key and attaches it to an activity
 * instance chosen by the caller. It saves the copy on the caller's transaction and then syncs it
 * into the shared cache. Like the activity-instance helper, it is an eagerly created singleton
 * with no instance fields.
 */
package cn.com.garvanix.workflow.wapi.helper;

import cn.com.garvanix.workflow.commons.Contains;
import cn.com.garvanix.workflow.db.IStatus;
import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.exception.CreateTaskException;
import cn.com.garvanix.workflow.exception.SynCacheException;
import cn.com.garvanix.workflow.wapi.SynCache;
import cn.com.garvanix.workflow.wapi.TaskManager;

import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * 用于写客户接口，复制任务方法的辅助类
 * 
 *
 */

public final class TaskManagerHelper {

	private static final Logger logger = Logger.getLogger(TaskManagerHelper.class.getName());

	private static TaskManagerHelper _instance = new TaskManagerHelper();

	private TaskManagerHelper (){

	}

	public static TaskManagerHelper getInstance(){
		return _instance;
	}
	/**
	 * 复制任务
	 * @param taskId					要复制的任务ID
	 * @param activityInstanceId		所属活动实例的ID
	 * @param performer					任务的执行者
	 * @param result					任务执行结果
	 * @param transaction				操作数据库连接
	 * @throws CreateTaskException
	 */
	public void copyTask(String taskId, String activityInstanceId, String performer, String result,VWFTransaction transaction) throws CreateTaskException{
		// A null taskId or transaction skips to the exception at the end. A missing source task
		// throws before anything is saved, and that case is not logged.
		if(taskId!=null&&transaction!=null){

			Task task = TaskManager.getInstance().getTaskById(taskId);
			if(task==null){
				throw new CreateTaskException("[ CopyTask(taskId) ]获得的任务 [taskId="+taskId+"]为空！");
			}
			Task _temp = new Task();
			// The owning activity instance comes from the argument rather than from the source
			// task, so the copy can belong to a different activity instance. This value is not
			// null-checked.
			_temp.setActivityinstanceid(activityInstanceId);
			_temp.setCandidates(task.getCandidates());
			_temp.setCreatedtime("SYSDATE");
			_temp.setDeadline(task.getDeadline());
			_temp.setExpired(task.getExpired());
			_temp.setProcessinstanceid(task.getProcessinstanceid());
			_temp.setRegistered(task.getRegistered());
			_temp.setRemark(task.getRemark());
			_temp.setShared(task.getShared());
			_temp.setStatus(IStatus.RUNNING);
			// The generated key is not handed back, since the method returns nothing.
			_temp.setTaskid(Contains.getStringTableKey());
			_temp.setTaskname(task.getTaskname());
			_temp.setTopic(task.getTopic());
			_temp.setUrl(task.getUrl());
			_temp.getServer().setTransaction(transaction);
			try{
				_temp.getServer().save();
				//同步实体Task对象。
				SynCache.syn(_temp);
				return;
			}catch(SQLException e){
				logger.error(" [CopyTask(taskId) ]保存数据[_temp = "+_temp+"]出现异常！");
				throw new CreateTaskException("[ CopyTask(taskId) ]保存数据[_temp = "+_temp+"]出现异常！",e);
			}catch(SynCacheException e){
				// The task has already been saved through the caller's transaction when this is
				// thrown.
				logger.error(" [CopyTask(taskId) ]同步对象[_temp = "+_temp+"]出现异常！");
				throw new CreateTaskException("[ CopyTask(taskId) ]同步对象[_temp = "+_temp+"]出现异常！",e);
			}
		}
		logger.error(" [CopyTask(taskId) ]传入的参数 [taskId="+taskId+"]为空！");
		throw new CreateTaskException("[ CopyTask(taskId) ]传入的参数 [taskId="+taskId+"]为空！");
	}


}
