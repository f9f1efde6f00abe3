/*
 * Applies status changes to activity instances in three ways: one instance by id, one instance
 * together with all its tasks, or every matching activity instance of a process instance. Each
 * single change is checked against StatusPolicy using the current status followed by the target
 * status. It is then written through a stripped-down ActivityInstance on the caller's transaction,
 * and the cached object is updated via SynCache only when the update reports one row. The
 * process-level methods select activity instances whose status equals the process instance's
 * current status and delegate to the by-id methods. The combined methods change tasks before the
 * activity instance.
 */
package cn.com.garvanix.workflow.wapi.impl.changedstatus;

import cn.com.garvanix.workflow.commons.Contains;
import cn.com.garvanix.workflow.db.IStatus;
import cn.com.garvanix.workflow.db.StatusPolicy;
import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.db.model.ActivityInstance;
import cn.com.garvanix.workflow.db.model.ProcessInstance;
import cn.com.garvanix.workflow.exception.ChangeActivityInstStatusException;
import cn.com.garvanix.workflow.exception.ChangeTaskStatusException;
import cn.com.garvanix.workflow.exception.SynCacheException;
import cn.com.garvanix.workflow.wapi.ActivityInstanceManager;
import cn.com.garvanix.workflow.wapi.ProcessInstanceManager;
import cn.com.garvanix.workflow.wapi.SynCache;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 活动实例状态改变的统一处理。
 * 
 *
 */

public final class  ChangedActivityInstanceStatus  {

	private static final Logger logger = Logger.getLogger(ChangedActivityInstanceStatus.class.getName());

	/**
	 * Eager singleton with no per-call state, so all status changes go through this one object.
	 */
	private static ChangedActivityInstanceStatus _instance = new ChangedActivityInstanceStatus();
	
	private ChangedActivityInstanceStatus(){
		
	}

	public static ChangedActivityInstanceStatus getInstance(){
		return _instance;
	}
	
	/**
	 * @param activityInstanceId	活动实例ID
	 * @param status				将要转变的状态
	 * @param transaction			数据连接
	 * @throws ChangeActivityInstStatusException
	 */
	public void changeActivityInstanceStatusById(String activityInstanceId, String status, VWFTransaction transaction) throws ChangeActivityInstStatusException{

		//参数有效性验证。
		if(activityInstanceId!=null&&status!=null&&transaction!=null){
			
			// All three arguments must be non-null or the else branch throws. The current record
			// is read from ActivityInstanceManager, and a missing record throws rather than being
			// skipped.
			logger.debug("[ changeActivityInstanceStatusById() ]  活动实例 [activityInstanceId = "+activityInstanceId+"] 开始更新状态为 [ "+StatusPolicy.getStatusName(status)+" ].....");
			
			ActivityInstance activityInstance =ActivityInstanceManager.getInstance().getActivityInstanceById(activityInstanceId); 
			
			//对相应实体的状态进行修改。
			if(activityInstance==null){
				logger.error("[ changeActivityInstanceStatusById() ] 从缓存中获得活动实例为空！[ activityInstanceId = "+activityInstanceId+"]");
				throw new ChangeActivityInstStatusException("从缓存中获得活动实例为空！！");
			}
			
			//验证系统的策略模式
			boolean isValid = StatusPolicy.isMatch(activityInstance.getStatus()+status);
			
			// The policy key is the old status code with the new one appended, so a RUNNING
			// instance moving to COMPLETE is checked as IStatus.RUNNING + IStatus.COMPLETE. A
			// transition that fails the check is only logged as a warning and the method returns
			// normally, so callers cannot tell it was ignored.
			if(!isValid){
				logger.warn("[ changeActivityInstanceStatusById() ] 修改任务状态不满足系统的策略模式！[ "+StatusPolicy.translatePolicy(activityInstance.getStatus()+status)+" ] "  + "忽略状态更改！");
				return ;
			}
			
			// Only the key, the new status and possibly the finish time are set on this fresh
			// object, and the update runs on the caller's transaction.
			ActivityInstance newActivityInstance = new ActivityInstance();
			newActivityInstance.setActivityinstanceid(activityInstance.getActivityinstanceid());
			//添加判断，如果状态变为完成的时候添加完成时间。
			if(IStatus.COMPLETE.equals(status)&&IStatus.RUNNING.equals(activityInstance.getStatus())){
				// The finish time is stamped only on a RUNNING to COMPLETE change. The database
				// write gets the text SYSDATE, while the cached object gets
				// Contains.getCurrentTime().
				newActivityInstance.setFinishedtime("SYSDATE");
				activityInstance.setFinishedtime(Contains.getCurrentTime());
			}
			newActivityInstance.setStatus(status);
			newActivityInstance.getServer().setTransaction(transaction);
			int count = 0;
			try {
				count = newActivityInstance.getServer().update();
			} catch (SQLException e) {
				throw new ChangeActivityInstStatusException(e);
			}
			
			// The cached object's status is changed and synced only when update reports a count of
			// one. A count below one just logs a warning and leaves the cached status as it was.
			if(count==1){
				//同步对象。
				try{
					activityInstance.setStatus(status); 
					SynCache.syn(activityInstance);
				}catch(SynCacheException e){
					// At this point the row update has already gone through the transaction, and
					// only the cause's message is kept in the new exception.
					throw new ChangeActivityInstStatusException("同步缓存出错！\n"+e.getMessage());
				}

				logger.debug("[ changeActivityInstanceStatusById() ] 活动实例 [activityInstanceId = "+activityInstanceId+"] 更新完毕.共修改的记录数{ "+count+" }");
			}else if(count<=1){
				logger.warn("[ changeActivityInstanceStatusById() ] 修改活动实例状态 [activityInstanceId = "+activityInstanceId+"] 未成功！");
			}
		}else{
			logger.error("[ changeActivityInstanceStatusById() ] 传入的参数为空！[ taskid = "+activityInstanceId+"] [status = "+status+"] [ transaction = "+transaction+"]");
			throw new ChangeActivityInstStatusException("传入的参数为空！");
		}
	}



	/**
	 * 更改活动实例的状态，包括当前的活动实例以及其下的所有任务。
	 * @param activityInstanceId	活动实例ID
	 * @param status				将要转变的状态
	 * @param performer				任务执行者
	 * @param transaction			数据库连接
	 * @param taskResult			任务执行结果。
	 * @throws ChangeActivityInstStatusException
	 */
	public void changeActivityInstanceAndTaskStatusById(String activityInstanceId, String status, String performer, VWFTransaction transaction, String taskResult) throws ChangeActivityInstStatusException{
		//参数有效性验证。
		if(activityInstanceId!=null&&status!=null&&transaction!=null){
			
			logger.debug("[ changeActivityInstanceAndTaskStatusById() ]  活动实例和任务列表 [activityInstanceId = "+activityInstanceId+"] 开始更新状态为 [ "+StatusPolicy.getStatusName(status)+" ].....");
			
			// Tasks are changed first, and performer and taskResult go only to them. If that
			// fails, the activity instance is left untouched. Otherwise the instance itself is
			// changed afterwards, and the policy check may still skip it silently even though its
			// tasks have changed.
			try{
				//更改任务状态
				ChangedTaskStatus.getInstance().changeTaskStatusByActivityInstanceId(activityInstanceId, status, performer, transaction, taskResult);
			}catch(ChangeTaskStatusException e){
				logger.error("[ changeActivityInstanceAndTaskStatusById() ] 更改某个活动实例 [ activityInstanceId="+activityInstanceId+" ] 下的全部任务出错！");
				throw new ChangeActivityInstStatusException("更改某个活动实例下的全部任务出错！！\n"+e.getMessage());
			}

			//更改活动实例的状态
			this.changeActivityInstanceStatusById(activityInstanceId, status, transaction);

		}else{
			logger.error("[ changeActivityInstanceAndTaskStatusById() ] 传入的参数为空！[ taskid = "+activityInstanceId+"] [status = "+status+"] [ transaction = "+transaction+"]");
			throw new ChangeActivityInstStatusException("传入的参数为空！");
		}
	}
	
	/****
	 * 更改过程实例下，所有活动实例的状态。
	 * @param processInstanceId		要处理的过程实例ID
	 * @param status				要更改活动实例的状态，但只对已存在的活动实例状态更改。
	 * @param transaction			数据库连接
	 * @throws ChangeActivityInstStatusException
	 */
	public void changeActivityInstanceStatusByProcessInstanceId(String processInstanceId, String status, VWFTransaction transaction) throws ChangeActivityInstStatusException{
		
		// No policy check happens at this level; each selected activity instance is checked on its
		// own inside changeActivityInstanceStatusById.
		if(processInstanceId!=null&&status!=null&&transaction!=null){

			ProcessInstance processInstance  = ProcessInstanceManager.getInstance().getProcessInstanceById(processInstanceId);
			if(processInstance!=null&&processInstance.getStatus()!=null){
				String srcStatus = processInstance.getStatus();
				logger.debug("[ changeActivityInstanceStatusByProcessIdId() ]  更改过程实例 ["+"processInstanceId = "+processInstanceId+"] 所属的任务状态由： [ "+StatusPolicy.translatePolicy(srcStatus+status)+" ].....");

				//获得过程实例下的所有活动实例的集合。然后判断状态是否需要修改。
				List activityInstances = ActivityInstanceManager.getInstance().getActivityInstancesByProcessInstanceId(processInstanceId);
				// A missing or empty list is not an error: the method logs and returns. A missing
				// process instance, or one without a status, throws below instead.
				if(activityInstances==null||activityInstances.isEmpty()){
					logger.warn("[ changeActivityInstanceStatusByProcessInstanceId() ] 从缓存中获得过程实例 [ processInstanceId = "+processInstanceId+" ] 的所属活动实例为空！");
					return ;
				}
				//开始修改每个活动实例的状态。
				Iterator iterator = activityInstances.iterator();
				while(iterator.hasNext()){
					ActivityInstance activityInstance = (ActivityInstance)iterator.next();
					if(activityInstance!=null){
						//判断活动实例老状态和过程实例的老状态是否相同！
						if(srcStatus.equals(activityInstance.getStatus())){
							// Only children whose status equals the process instance's old status
							// are changed. For example, with the process RUNNING, RUNNING children
							// move to the new status while COMPLETE ones stay as they are. An
							// exception here stops the loop, with earlier children already updated
							// on the same transaction.
							this.changeActivityInstanceStatusById(activityInstance.getActivityinstanceid(), status, transaction);
						}
					}
				}

			}else{
				logger.error("[ changeActivityInstanceStatusByProcessInstanceId() ] 从缓存中获得过程实例为空！");
				throw new ChangeActivityInstStatusException("从缓存中获得过程实例为空！");
			}
		}else{
			logger.error("[ changeActivityInstanceStatusByProcessInstanceId() ] 传入的参数为空！[ processInstanceId = "+processInstanceId+"] [status = "+status+"] [ transaction = "+transaction+"]");
			throw new ChangeActivityInstStatusException("传入的参数为空！");
		}
	}

	/**
	 * 更改过程实例下所有任务的状态。
	 * @param processInstanceId		要处理的过程实例ID		
	 * @param status				要更改活动实例的状态
	 * @param performer		已任务处理者的名义修改
	 * @param transaction			数据库连接
	 * @param taskResult			任务执行结果。
	 * @throws ChangeActivityInstStatusException
	 */
	public void changeActivityInstanceAndTaskStatusByProcessInstanceId(String processInstanceId, String status, String performer, VWFTransaction transaction, String taskResult) throws ChangeActivityInstStatusException{


		if(processInstanceId!=null&&status!=null&&transaction!=null){

			ProcessInstance processInstance  = ProcessInstanceManager.getInstance().getProcessInstanceById(processInstanceId);
			if(processInstance!=null&&processInstance.getStatus()!=null){
				String srcStatus = processInstance.getStatus();
				//验证系统的策略模式
				boolean isValid = StatusPolicy.isMatch(srcStatus+status);

				// Unlike the single-instance path, a transition rejected by the policy here
				// throws. It is tested against the process instance's status before any child is
				// touched.
				if(!isValid){
					logger.error("[ changeTaskStatusByActivityInstanceId() ] 修改状态不满足系统的策略模式！[ "+StatusPolicy.translatePolicy(processInstance.getStatus()+status)+" ] ");
					throw new ChangeActivityInstStatusException("修改状态不满足系统的策略模式！");
				}
				logger.debug("[ changeActivityInstanceAndTaskStatusByProcessId() ]  更改过程实例 ["+"processInstanceId = "+processInstanceId+"] 所属的活动实例状态由： [ "+StatusPolicy.translatePolicy(srcStatus+status)+" ].....");

				//获得过程实例下的所有活动实例的集合。然后判断状态是否需要修改。
				List activityInstances = ActivityInstanceManager.getInstance().getActivityInstancesByProcessInstanceId(processInstanceId);
				if(activityInstances==null||activityInstances.isEmpty()){
					logger.warn("[ changeActivityInstanceAndTaskStatusByProcessId() ]  获得过程实例 [ processInstanceId = "+processInstanceId+" ] 所属的活动实例为空！");
					return ;
				}
				//开始修改每个活动实例的状态。
				Iterator iterator = activityInstances.iterator();
				while(iterator.hasNext()){
					ActivityInstance activityInstance = (ActivityInstance)iterator.next();
					if(activityInstance!=null){
						//判断活动实例老状态和过程实例的老状态是否相同！
						if(srcStatus.equals(activityInstance.getStatus())){
							// Each matching activity instance is changed along with its tasks,
							// tasks first. Null entries and instances in another status are
							// skipped.
							this.changeActivityInstanceAndTaskStatusById(activityInstance.getActivityinstanceid(), status, performer, transaction, taskResult);
						}
					}
				}

			}else{
				logger.error("[ changeActivityInstanceAndTaskStatusByProcessId() ] 从缓存中获得过程实例为空！");
				throw new ChangeActivityInstStatusException("从缓存中获得过程实例为空！");
			}
		}else{
			logger.error("[ changeActivityInstanceAndTaskStatusByProcessId() ] 传入的参数为空！[ processInstanceId = "+processInstanceId+"] [status = "+status+"] [ transaction = "+transaction+"]");
			throw new ChangeActivityInstStatusException("传入的参数为空！");
		}
	}

}
