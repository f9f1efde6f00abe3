/*
 * Creates a copy of an existing activity instance as a new RUNNING record under a freshly
 * generated key, saves it on the caller's transaction and then pushes it into the shared cache
 * through SynCache. The helper is an eagerly created singleton with no instance fields, so one
 * object serves every caller.
 */
package cn.com.garvanix.workflow.wapi.helper;

import cn.com.garvanix.workflow.commons.Contains;
import cn.com.garvanix.workflow.db.IStatus;
import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.db.model.ActivityInstance;
import cn.com.garvanix.workflow.exception.CreateActivityInstanceException;
import cn.com.garvanix.workflow.exception.SynCacheException;
import cn.com.garvanix.workflow.wapi.ActivityInstanceManager;
import cn.com.garvanix.workflow.wapi.SynCache;

import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * 用于写当前处理事实 “复制活动实例” 但活动实例的处理方法不便于在当前类别下调用的处理方法
 * 
 *
 */

public final class ActivityInstanceManagerHelper {
	private static final Logger logger = Logger.getLogger(ActivityInstanceManagerHelper.class.getName());
	
	/**
	 * Built once when the class loads; the private constructor keeps it the only instance.
	 */
	private static ActivityInstanceManagerHelper instance = new ActivityInstanceManagerHelper();
	
	private ActivityInstanceManagerHelper(){
		
	}
	
	public static ActivityInstanceManagerHelper getInstance(){
		return instance;
	}
	
	/**
	 * 复制活动实例
	 * @param activityInstanceId		活动实例ID
	 * @param transaction				操作数据库连接
	 * @return							活动实例ID
	 * @throws CreateActivityInstanceException
	 */
	public String copyActivityInstance(String activityInstanceId,VWFTransaction transaction) throws CreateActivityInstanceException{
		
		// A null id or transaction falls through to the exception at the end. From the source
		// record only the activity, task count, deadline, duration and process instance are
		// carried over; the key, creation time and RUNNING status are set anew.
		if(activityInstanceId!=null&&transaction!=null){
			String id = Contains.getStringTableKey();
			ActivityInstance activityInstance = ActivityInstanceManager.getInstance().getActivityInstanceById(activityInstanceId);
			ActivityInstance _temp = new ActivityInstance();
			_temp.setActivityid(activityInstance.getActivityid());
			_temp.setActivityinstanceid(id);
			_temp.setCreatedtime("SYSDATE");
			_temp.setCurtaskcount(activityInstance.getCurtaskcount());
			_temp.setDeadline(activityInstance.getDeadline());
			_temp.setDuration(activityInstance.getDuration());
			_temp.setProcessinstanceid(activityInstance.getProcessinstanceid());
			_temp.setStatus(IStatus.RUNNING);
			// The transaction is attached before saving so the insert runs on the caller's
			// connection. The cache is synced only after save returns, so a failed save never
			// reaches SynCache.
			_temp.getServer().setTransaction(transaction);
			try{
				_temp.getServer().save();
				//同步活动实例对象。
				SynCache.syn(_temp);
				return id;
			}catch(SQLException e){
				logger.error(" [CopyActivityInstance(activityInstanceId) ]保存数据[_temp = "+_temp+"]出现异常！");
				throw new CreateActivityInstanceException("[CopyActivityInstance(activityInstanceId) ]保存数据[_temp = "+_temp+"]出现异常！",e);
			}catch(SynCacheException e){
				// When this is thrown, the record has already been saved through the caller's
				// transaction.
				logger.error(" [CopyActivityInstance(activityInstanceId) ]同步对象[_temp = "+_temp+"]出现异常！");
				throw new CreateActivityInstanceException("[CopyActivityInstance(activityInstanceId) ]同步对象[_temp = "+_temp+"]出现异常！",e);
			}
		}
		logger.error(" [CopyActivityInstance(activityInstanceId) ]传入的参数 [activityInstanceId="+activityInstanceId+"]为空！");
		throw new CreateActivityInstanceException("[ CopyTask(activityInstanceId) ]传入的参数 [activityInstanceId="+activityInstanceId+"]为空！");
	}
	
}
