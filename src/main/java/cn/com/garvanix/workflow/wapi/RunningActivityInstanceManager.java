/*
 * Singleton that tracks per-activity run state for process instances. Status id lists are read
 * through ProcessInstanceManager, and single records come from the TWF_RUNNINGACTIVITYINSTANCES
 * cache under the key process instance id plus activity id. saveRunningActivityInstance uses that
 * same key to choose between UPDATE and INSERT, runs the SQL on the context's transaction, and,
 * when exactly one row changed, writes the new state into the cache through SynCache.
 */
package cn.com.garvanix.workflow.wapi;

import cn.com.garvanix.workflow.db.IConstants;
import cn.com.garvanix.workflow.db.IStatus;
import cn.com.garvanix.workflow.db.datamodel.DataCache;
import cn.com.garvanix.workflow.db.model.Activity;
import cn.com.garvanix.workflow.db.model.RunningActivityInstance;
import cn.com.garvanix.workflow.exception.LeaveNodeException;
import cn.com.garvanix.workflow.exception.SynCacheException;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <p>Title: RunningActivityInstanceManager.java</p>
 * <p>Description:  运行节点实例管理类
 * </p>
 */

public final  class RunningActivityInstanceManager
{

    private final static Logger logger = Logger.getLogger( RunningActivityInstanceManager.class.getName() );

    /**
     * Created eagerly at class load; getInstance just returns it.
     */
    private static RunningActivityInstanceManager instance = new RunningActivityInstanceManager();

    private RunningActivityInstanceManager()
    {
        
    }
    public static RunningActivityInstanceManager getInstance()
    {
        return instance;
    }
    /**
     *  根据过程实例Id 获得已经执行完成的活动节点id 列表值
     * @param processInstanceId 过程实例id
     * @return 活动节点id列表值
     */
    public List getCompletedActivitiesIdByProcessInstanceId(String processInstanceId) 
    {
        // Same query as the running list, differing only in the status passed.
        return ProcessInstanceManager.getInstance().getExecuteActivitiesIdByProcessInstIdAndStatus(processInstanceId, IStatus.COMPLETE);       
    }

    /**
     * 根据过程实例Id 获得当前执行的活动节点id 列表值
     * @param processInstanceId 过程实例id
     * @return 活动节点列表值
     */
    public  List getRunningActivitiesIdByProcessInstanceId(String processInstanceId)
    {
        return ProcessInstanceManager.getInstance().getExecuteActivitiesIdByProcessInstIdAndStatus(processInstanceId, IStatus.RUNNING);
    }
    /**
     * 根据传入的活动节点实例Id（过程实例id+活动id） 在缓存得到对应的活动节点实例对象
     * @param id 过程实例id+活动id
     * @return 运行节点实例
     */
    public RunningActivityInstance getRunningActitityInstaceById(String id)
    {
        // Only null is rejected; an empty id still goes to the cache lookup.
        if(id == null)
        {
            logger.error("[ getRunningActitityInstaceById() ] 传入的id参数为空！");
            return null;
        }
        
        // The id is the two ids joined without a separator, e.g. instance "100" and activity "A7"
        // give "100A7".
        return (RunningActivityInstance)DataCache.getCacheById(IConstants.TWF_RUNNINGACTIVITYINSTANCES ,id);
    }

    /**
     * 转义 SQL 字符串字面量中的单引号
     */
    private static String escapeSql(String value)
    {
        // Doubling each quote keeps the value inside its SQL literal: O'Neil becomes O''Neil; null
        // stays null and is appended as the text "null".
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * 保存运行节点实例信息
     * @param context 执行上下文对象
     * @param status 节点状态
     * @throws LeaveNodeException 
     */
    public void saveRunningActivityInstance(ExecutionContext context,String status) throws LeaveNodeException
    {
        String processInstanceId = context.getMessageBean().getProcessInstanceId();          
        Activity activity= context.getCurrentActivity();
        // Falls back to the message bean's activity id when the context has no current activity;
        // the save stops only if both fail.
        if(activity == null)
        {
            activity = ActivityManager.getInstance().getActivityById(context.getMessageBean().getActivityId());
            if(activity == null)
            {
                throw new LeaveNodeException("从缓存中获得活动对象出错！");
            }
        }
        RunningActivityInstance runningActivityInstance = RunningActivityInstanceManager.getInstance().getRunningActitityInstaceById(new StringBuilder(String.valueOf(processInstanceId)).append(activity.getActivityid()).toString());
        int count = 0;
        String sql = null;
        // A cached record means a row is expected, so it is updated; the STATUS <> guard makes a
        // save of the stored status touch 0 rows. For example, RUNNING to COMPLETE changes 1 row,
        // while COMPLETE again changes none.
        if(runningActivityInstance != null)
        {
             sql = new StringBuilder("UPDATE TWFRUNNINGACTIVITYINSTANCES R SET R.STATUS =  '").append(escapeSql(status)).append("' WHERE R.PROCESSINSTANCEID = '" ).append(escapeSql(processInstanceId)).append("' AND R.ACTIVITYID = '").append(escapeSql(activity.getActivityid())).append("' AND R.STATUS <> '").append(escapeSql(status)).append("'").toString();
        }
        else
        {
             // The INSERT names no columns, so the table's columns must be in the order process
             // instance id, activity id, status for the values to land right.
             sql = new StringBuilder("INSERT INTO TWFRUNNINGACTIVITYINSTANCES VALUES('").append(escapeSql(processInstanceId)).append("','").append(escapeSql(activity.getActivityid())).append("','").append(escapeSql(status)).append("')").toString();            
        }
		try
		{
			// The statement runs in the caller's transaction; an SQL error becomes
			// LeaveNodeException and the cache is left as it was.
			count = context.getTransaction().executeUpate(sql);
		}
		catch (SQLException e1)
		{
			throw new LeaveNodeException(e1);
		}
        logger.debug(new StringBuilder("[ saveRunningActivityInstance（） ]  执行sql[" ).append(sql).append("],影响的行数为：{ ").append(count).append(" }").toString() );

        // The key should match one row, so more than one changed row is treated as an error and
        // nothing is cached.
        if(count > 1)
        {
            logger.error("[ saveRunningActivityInstance（） ] 执行sql产生异常！" );
            throw new LeaveNodeException("执行sql产生异常！" );
        }
        else 
            if(count ==1)
            {
                try
                {
                    // A new object is built even when one was cached, and SynCache.syn receives it
                    // with the new status.
                    runningActivityInstance = new RunningActivityInstance();
                    runningActivityInstance.setActivityid(activity.getActivityid() );
                    runningActivityInstance.setProcessinstanceid(processInstanceId);
                    runningActivityInstance.setStatus(status );
                    SynCache.syn(runningActivityInstance); 
                }
                catch (SynCacheException e)
                {
                    logger.error(new StringBuilder("[ saveRunningActivityInstance（） ] 同步缓存出现异常！\n").append(e.getMessage()).toString());
                    throw new LeaveNodeException("同步缓存出现异常！" ,e);
                }
                
                logger.info(new StringBuilder("[ saveRunningActivityInstance（） ]" ).
                        append(" 保存节点运行状态信息！成功保存过程实例 [ ")
                        .append(processInstanceId)
                        .append(" ] 的活动")
                        .append(" [ ")
                        .append(activity.toString())
                        .append(" ] 为")
                        .append(" [ ")
                        .append(IStatus.STATUSPOLICES.getStatusName(status))
                        .append(" ]").toString() );
            
        }
        else
        {
            // Zero changed rows, as when the stored status already equals the new one, leave the
            // cache as it was.
            logger.info(new StringBuilder("[ saveRunningActivityInstance（） ] 未做任何修改，过程实例 [ " ).append(processInstanceId).append(" ] 的活动").append(" [ ").append(activity.toString()).append(" ] 为").append(" [ ").append(IStatus.STATUSPOLICES.getStatusName(status)).append(" ]").toString() );            
        }
    }
}
