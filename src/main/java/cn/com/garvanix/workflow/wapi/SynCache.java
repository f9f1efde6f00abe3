/*
 * Keeps the shared DataCache in step with changed workflow objects, and removes those objects from
 * it, filing each entry under a table constant from IConstants. Each single-object `syn` overload
 * rejects a null object (and, in most overloads, a null id) before calling `DataCache.addCache`,
 * and turns a false return into `SynCacheException`. The two `synCache` methods look up activity
 * instances and tasks through the manager singletons, set a new status on each one and push it
 * back through `syn`. `removeProcessInstance` removes a process instance's tasks, then its
 * activity instances, then the process instance itself, moving to each stage only if the previous
 * stage ended with a successful removal. The table-level overloads upper-case the table name and
 * then reload from `DataLoadProperties` or `WFResultSet`.
 */
package cn.com.garvanix.workflow.wapi;

import cn.com.garvanix.workflow.db.IConstants;
import cn.com.garvanix.workflow.db.datamodel.DataCache;
import cn.com.garvanix.workflow.db.datamodel.DataLoadProperties;
import cn.com.garvanix.workflow.db.datamodel.WFResultSet;
import cn.com.garvanix.workflow.db.model.ActivityInstance;
import cn.com.garvanix.workflow.db.model.DevolveOn;
import cn.com.garvanix.workflow.db.model.ProcessInstance;
import cn.com.garvanix.workflow.db.model.RunningActivityInstance;
import cn.com.garvanix.workflow.db.model.ShiftHistory;
import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.db.model.WFProcessInstanceData;
import cn.com.garvanix.workflow.exception.SynCacheException;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 抽象类： 提供缓存的同步功能
 */
public abstract class SynCache {
    /**
     * Shared by every static method here. Only the null-input checks and the null-reload path
     * write a log entry; a failed `addCache` in the single-object overloads throws without
     * logging.
     */
    private static Logger logger = Logger.getLogger(SynCache.class.getName());

    /**
     * 同步缓存的活动实例
     * 
     * @param activityInstance
     * @throws 缓存同步错误
     */
    public static void syn(ActivityInstance activityInstance) throws SynCacheException {
        // A null object or id is rejected before any cache write. It throws the same message as a
        // failed write, so the message alone does not tell a caller which of the two happened.
        if (activityInstance == null || activityInstance.getId() == null) {
            logger.error("[ syn() ]同步数据活动实例[ activityInstanceid ]出错！");
            throw new SynCacheException("缓存更新错误！");
        }
        // `addCache` reports its outcome as a boolean. Turning false into an exception means a
        // failed write is never silently dropped by callers of `syn`.
        final boolean isSuccess = DataCache.addCache(IConstants.TWF_ACTIVITYINSTANCE, activityInstance);// 活动实例
        if (!isSuccess) {
            throw new SynCacheException("缓存更新错误！");
        }
    }

    /**
     * 同步缓存中的Devolveon
     * 
     * @param devolveOn
     * @throws 缓存同步错误
     */
    public static void syn(final DevolveOn devolveOn) throws SynCacheException {
        if (devolveOn == null || devolveOn.getId() == null) {
            logger.error("[ syn() ]同步数据活动实例[ devolveOnid]出错，对象为null！");
            throw new SynCacheException("缓存更新错误！");
        }
        final boolean isSuccess = DataCache.addCache(IConstants.TWF_DEVOLVEON, devolveOn);
        if (!isSuccess) {
            throw new SynCacheException("缓存更新错误！");
        }
    }

    /**
     * see doc of 同步缓存的任务
     * 
     * @param task
     * @throws 缓存同步错误
     */
    public static void syn(final Task task) throws SynCacheException {
        if (task == null || task.getId() == null) {
            logger.error("[ syn() ]同步数据任务[ taskid =null]出错！");
            throw new SynCacheException("缓存更新错误！");
        }
        final boolean isSuccess = DataCache.addCache(IConstants.TWF_TASK, task);
        if (!isSuccess) {
            throw new SynCacheException("缓存更新错误！");
        }
    }

    /**
     * 同步任务代理对象
     * 
     * @param shiftHistory
     * @throws 缓存同步错误
     */
    public static void syn(final ShiftHistory shiftHistory) throws SynCacheException {
        // Only the object is checked here; unlike the other overloads, its id is not checked
        // before the write.
        if (shiftHistory == null) {
            logger.error("[ syn() ]同步数据任务对象[  ShiftHistory ]出错！");
            throw new SynCacheException("缓存更新错误！");
        }
        final boolean isSuccess = DataCache.addCache(IConstants.TWF_SHIFTHISTORY, shiftHistory);
        if (!isSuccess) {
            throw new SynCacheException("缓存更新错误！");
        }
    }

    /**
     * 同步缓存
     * 
     * @param processInstance
     * @throws 缓存同步错误
     */
    public static void syn(final ProcessInstance processInstance) throws SynCacheException {
        // A null input gets a different message from a failed write, so the two cases can be told
        // apart in this overload.
        if (processInstance == null || processInstance.getId() == null) {
            logger.error("[ syn() ] 传入参数为空 [ processInstance ]！");
            throw new SynCacheException("传入参数为空！");
        }
        final boolean isSuccess = DataCache.addCache(IConstants.TWF_PROCESSINSTANCES, processInstance);
        // 同步失败
        if (!isSuccess) {
            throw new SynCacheException("缓存更新错误！");
        }
    }

    /**
     * 同步缓存
     * 
     * @param runningActivityInstance
     * @throws 缓存同步错误
     */
    public static void syn(final RunningActivityInstance runningActivityInstance) throws SynCacheException {
        if (runningActivityInstance == null || runningActivityInstance.getId() == null) {
            logger.error("[ syn() ] 传入参数为空 [ runningActivityInstance ]！");
            throw new SynCacheException("传入参数为空！");
        }
        final boolean isSuccess = DataCache.addCache(IConstants.TWF_RUNNINGACTIVITYINSTANCES,
                runningActivityInstance);
        // 同步失败
        if (!isSuccess) {
            throw new SynCacheException("缓存更新错误！");
        }
    }

    /**
     * 删除流程实例和流程实例相关的任务和活动实例对象
     * 
     * @param processInstance
     * @return
     */
    public static boolean removeProcessInstance(final ProcessInstance processInstance) {
        // Removal is keyed by `getProcessinstanceid`, not `getId`. A null object or a null key
        // returns false without touching the cache.
        if (processInstance == null || processInstance.getProcessinstanceid() == null) {
            return false;
        }
        // result starts true and each removal overwrites it, so after a loop it holds only the
        // last outcome. With no tasks it stays true, so the activity instances and the process
        // instance are still removed.
        boolean result = true;
        final String processInstanceId = processInstance.getProcessinstanceid();
        // 清除任务
        final List<Task> tasks = TaskManager.getInstance().getTasksByProcessInstanceId(processInstanceId);
        if (tasks != null && !tasks.isEmpty()) {
            for (final Task task : tasks) {
                if (task == null) {
                    continue;
                }
                result = DataCache.removeCache(IConstants.TWF_TASK, task.getTaskid());
            }
        }
        // 清除活动实例
        if (result) {
            final List<ActivityInstance> activityInstances = ActivityInstanceManager.getInstance()
                    .getActivityInstancesByProcessInstanceId(processInstanceId);
            if (activityInstances != null && !activityInstances.isEmpty()) {
                for (final ActivityInstance activityInstance : activityInstances) {
                    if (activityInstance == null || activityInstance.getActivityinstanceid() == null) {
                        continue;
                    }
                    result = DataCache.removeCache(IConstants.TWF_ACTIVITYINSTANCE,
                            activityInstance.getActivityinstanceid());
                }
            }
        }
        // 清除流程实例
        if (result) {
            // The process instance itself goes last. A false return from the method therefore
            // means the last removal attempted failed, at whichever stage that was.
            result = DataCache.removeCache(IConstants.TWF_PROCESSINSTANCES, processInstanceId);
        }
        return result;
    }

    /**
     * 删除关联的转办
     * 
     * @param devolveOn
     * @return
     */
    public static boolean removeDevolvOn(final DevolveOn devolveOn) {
        // The key for a `DevolveOn` entry is its `getId` value.
        if (devolveOn == null || devolveOn.getId() == null) {
            return false;
        }
        // 清除转办实例
        return DataCache.removeCache(IConstants.TWF_DEVOLVEON, devolveOn.getId());
    }

    /**
     * 删除流程实例和流程实例相关的任务和活动实例对象
     * 
     * @param processInstanceid
     */
    public static void removeProcessInstance(final String processInstanceid) {
        // The process instance is looked up by id, and the work is handed to the object overload.
        // Its boolean is discarded, so a missing instance (null lookup) has no effect and is not
        // reported.
        final ProcessInstance processInstance = ProcessInstanceManager.getInstance().getProcessInstanceById(
                processInstanceid);
        SynCache.removeProcessInstance(processInstance);
    }

    /**
     * 同步缓存数据，重新赋值任务，活动实例的状态
     * 
     * @param processInstanceId
     *            流程实例
     * @param status
     *            状态
     * @throws SynCacheException
     */
    public static void synCache(final String processInstanceId, final String status) throws SynCacheException {
        // Both arguments are required. A null in either one throws before any lookup or write.
        if (processInstanceId == null || status == null) {
            logger.error("[ synCacheFromDB() ] 传入的参数为null！");
            throw new SynCacheException(" 传入的参数为null!");
        }
        // 活动实例
        final List<ActivityInstance> activityInstances = ActivityInstanceManager.getInstance()
                .getActivityInstancesByProcessInstanceId(processInstanceId);
        if (activityInstances != null && !activityInstances.isEmpty()) {
            // Each non-null activity instance gets the new status and is written back at once. A
            // `SynCacheException` from `syn` ends the loop, so earlier instances stay updated and
            // later ones keep their old status.
            for (int i = 0; i < activityInstances.size(); i++) {
                final ActivityInstance activityInstance = activityInstances.get(i);
                if (activityInstance != null) {
                    activityInstance.setStatus(status);
                    syn(activityInstance);
                }
            }
        }
        // 任务
        final List<Task> tasks = TaskManager.getInstance().getTasksByProcessInstanceId(processInstanceId);
        if (tasks != null && !tasks.isEmpty()) {
            for (int j = 0; j < tasks.size(); j++) {
                final Task task = tasks.get(j);
                if (task != null) {
                    task.setStatus(status);
                    syn(task);
                }
            }
        }
    }

    /**
     * 同步缓存数据，重新赋值流程实例中某个活动的活动实例及其任务的状态
     * 
     * @param processInstanceId
     *            流程实例
     * @param activityId
     *            活动
     * @param status
     *            状态
     * @throws SynCacheException
     */
    public static void synCache(final String processInstanceId, final String activityId, final String status) throws SynCacheException {
        // The activity instances come from `ActivityManager`, filtered by both the process
        // instance and the activity id. The raw list's elements are cast to `ActivityInstance` one
        // by one.
        final List activityInstances = ActivityManager.getInstance()
                .getActivityInstancesByProcessInstanceAndActivityId(processInstanceId, activityId);
        // Each activity instance is written before its own tasks are fetched. Instances and tasks
        // are therefore synced in interleaved order: instance 1, its tasks, instance 2, its tasks.
        for (int i = 0; i < activityInstances.size(); i++) {
            final ActivityInstance activityInstance = (ActivityInstance) activityInstances.get(i);
            activityInstance.setStatus(status);
            syn(activityInstance);
            // Tasks are looked up per activity instance by its activity-instance id, not by
            // process instance.
            final List<Task> tasks = TaskManager.getInstance().getTasksByActivityInstanceId(activityInstance.getActivityinstanceid());
            for (int j = 0; j < tasks.size(); j++) {
                final Task task = tasks.get(j);
                task.setStatus(status);
                syn(task);
            }
        }
    }

    /**
     * 同步缓存中的单个对象
     * 
     * @param processInstanceData
     *            流程实例
     * @throws SynCacheException
     */
    public static void syn(final WFProcessInstanceData processInstanceData) throws SynCacheException {
        if (processInstanceData == null || processInstanceData.getId() == null) {
            logger.error("[ syn() ]同步数据过程实例数据[ id]出错！");
            throw new SynCacheException("缓存更新错误！");
        }
        final boolean isSuccess = DataCache.addCache(IConstants.TWF_PROCESSINSTANCEDATA,
                processInstanceData);
        if (!isSuccess) {
            throw new SynCacheException("缓存更新错误！");
        }
    }

    /**
     * 同步某个表的数据
     * 
     * @param tablename
     *            表名
     * @throws SynCacheException
     */
    public static void syn(String tablename) throws SynCacheException {
        // A null table name throws before anything is loaded.
        if (tablename == null) {
            logger.error("[ syn() ] 表名为null！");
            throw new SynCacheException(" 表名为null！");
        }
        // Upper-casing makes "twf_task" and "TWF_TASK" address the same table when the data is
        // reloaded.
        tablename = tablename.toUpperCase();
        DataLoadProperties.getInstance().loadTableDataToCache(tablename);
    }

    /**
     * 同步表中单个记录
     * 
     * @param id
     * @throws SynCacheException
     */
    public static void syn(String tablename, final String id) throws SynCacheException {
        // Both values are required, and both appear in the message so the failing record can be
        // found.
        if (tablename == null || id == null) {
            logger.error("[ syn() ] 表[ tablename= " + tablename + " ，id= " + id + " ]为null！");
            throw new SynCacheException(" 表[ tablename= " + tablename + " ，id= " + id + " ]为null！");
        }
        // The name is upper-cased before both the reload and the cache write, so the two calls use
        // the same key.
        tablename = tablename.toUpperCase();
        // A null reload, or a cache write that fails, is reported as SynCacheException. A non-null
        // object is written back to the cache under the upper-cased table name.
        final Object obj = WFResultSet.getInstance().handle(tablename, id);// 重新从数据加载
        if (obj != null) {
            if (!DataCache.addCache(tablename, obj)) {// 重新添加至缓存
                throw new SynCacheException(" 表[ tablename= " + tablename + " ，id= " + id + " ]出现异常！");
            }
        } else {
            logger.error("[ syn() ] 表[ tablename= " + tablename + " ，id= " + id + " ]出现异常！");
            throw new SynCacheException(" 表[ tablename= " + tablename + " ，id= " + id + " ]出现异常！");
        }
    }
}
