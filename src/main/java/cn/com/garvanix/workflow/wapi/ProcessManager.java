/*
 * Singleton facade over cached process definitions: it finds a process's start and first
 * activities, lists a process's activities, and starts a new activity instance for a given
 * activity. Lookups read DataCache directly or go through ActivityManager and TransitionManager;
 * getFirstActivityByProcInstId goes from a process instance to its process id and then into
 * getFirstActivity, which builds on getStartActivity. Most lookup failures are logged and answered
 * with null or an empty list, while instance creation throws. The argument form of
 * createNewActivityInstanceByActivityId packs its inputs into an ExecutionContext and hands it to
 * the context overload, which passes it to ActivityManager.
 */
package cn.com.garvanix.workflow.wapi;

import cn.com.garvanix.workflow.db.IConstants;
import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.db.datamodel.DataCache;
import cn.com.garvanix.workflow.db.model.Activity;
import cn.com.garvanix.workflow.db.model.ProcessInstance;
import cn.com.garvanix.workflow.db.model.WFProcess;
import cn.com.garvanix.workflow.db.model.WFTransition;
import cn.com.garvanix.workflow.exception.CreateActivityInstanceException;
import cn.com.garvanix.workflow.exception.VwfException;
import cn.com.garvanix.workflow.graph.def.IType;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>Title:ProcessManager.java</p>
 * <p>Description: 
 * 流程管理类，提供流程信息的操作方法
 * </p>
 */

public class ProcessManager
{
    private static Logger logger = Logger.getLogger( ProcessManager.class.getName() );
    
    /**
     * Stays null until the first getInstance call builds it.
     */
    private static ProcessManager instance = null;
    

    private ProcessManager()
    { 
   
    }

    public static ProcessManager getInstance()
    {
        // The object is built on first use; the manager keeps no state of its own, so any instance
        // behaves alike.
        if ( instance == null )
        {
            instance = new ProcessManager();
        }
        return instance;
    }
    
    /**
     * 获得变量的初始化值
     * @param processid
     * @param variableName
     * @return
     */
    public static String getVariableInitialValue(String processid,String variableName)
    {
        // Static pass-through: the result comes entirely from VariableManager's singleton.
        return VariableManager.getInstance().getVariableInitialValue(processid,variableName);
    }

    /**
     * 获得流程的第一个活动节点
     * 
     * @param processid
     * @return 节点
     */
    public Activity getFirstActivity( String processid)
    {
        //校验过程id是否存在
        WFProcess process = getInstance().getProcessById(processid);
        // The process must exist in the TWF_PROCESSES cache before its start node is looked up; a
        // missing process yields null with an error log.
        if(process == null)
        {   
            logger.error(new StringBuilder("[ getFirstActivity() ] 获取过程[processid = ").append(processid).append("]为空。").toString() );
            return null;
        }
        //获取过程的开始活动节点        
        Activity activity = getStartActivity(processid);
        // getStartActivity has already logged why it failed, so nothing more is logged here.
        if(activity == null)
        {
            return null;
        }
        List trans = TransitionManager.getInstance().getOutTransitions(activity.getActivityid());
        if(trans == null || trans.isEmpty())
        {
            logger.error(new StringBuilder("[ getFirstActivity() ] 获取过程[activityid = " ).append(activity.getActivityid()).append("]的连接弧为空。").toString());
            return null;
        }
        // The first activity is only defined when the start node has exactly one outgoing
        // transition; with two or more the method returns null rather than picking one.
        if(trans.size() != 1)
        {
            logger.error(new StringBuilder( "[ getFirstActivity() ] 获取过程[" ).append("activityid = ")
                        .append(activity.getActivityid()).
                        append("]的连接弧条数[total = " ).append(trans.size())
                        .append("]不为一条！" ).toString() );
            return null;
        }
        if(!(trans.get(0) instanceof WFTransition))
        {
            logger.error(new StringBuilder( "[ getFirstActivity() ] 获取过程[" ).append("activityid = ")
                    .append(activity.getActivityid()) .append("]的开始活动节点出错！").toString());
            return null;
        }
        WFTransition begin = (WFTransition)trans.get(0);
        // The transition's target id names the first activity: a start node S whose one transition
        // leads S to A yields activity A.
        String toId = begin.getToid();
        Activity firstActivity = ActivityManager.getInstance().getActivityById(toId);
        // A missing target is logged but still returned, so the caller receives null.
        if(firstActivity == null)   
        {
           logger.error(" [ getFirstActivity() ] 从链接弧[id="+begin.getTransitionid()+" fromid ="+begin.getFromid()+"] 获取的活动[toId="+toId+"]为空！  ");
        }
        return  firstActivity;
               
     
    }
    
    /**
     * 获得过程的开始活动节点
     * @param processId 过程Id
     * @return 活动实体
     */
    public Activity getStartActivity(String processId)
    {
        //获取过程的开始活动节点
        List start = DataCache.getCacheListById(IConstants.TWF_ACTIVITIES ,new StringBuilder(String.valueOf(processId)).append(IType.NODE_TYPE_START).toString());
        // The list came from a key made of the process id followed directly by
        // IType.NODE_TYPE_START with no separator; String.valueOf turns a null id into the text
        // "null", which is then looked up as is.
        if(start == null || start.isEmpty())
        {
            logger.error(new StringBuilder("[ getFirstActivity() ] 获取过程[processid = ").append(processId).append("]的开始活动节点为空。").toString() );
            return null;
        }
        // Exactly one start node is required; the error messages here carry the getFirstActivity
        // tag even when this method is called directly.
        if(start.size() != 1)
        {   
            logger.error(new StringBuilder("[ getFirstActivity() ] 获取过程[processid = ").append(processId).append("]的开始活动节点个数[total = ").append(start.size()).append("]不为一个！").toString() );
            return null;
        }
        
        if(!(start.get(0) instanceof Activity))
        {   
            logger.error(new StringBuilder("[ getFirstActivity() ] 获取过程[processid = ").append(processId).append("]的开始活动节点出错！").toString());
            return null;
        }
            return  (Activity)start.get(0);
    }
   
    /**
     * 根据过程实例id从缓存中获得过程实例，然后调用getFirstActivity
     * 为了获得过程里的第一个活动节点
     * @param processinstanceid
     * @return 活动实体
     */
    public Activity getFirstActivityByProcInstId(String processinstanceid)
    {
      // trim makes a whitespace-only id count as empty.
      if(processinstanceid == null || processinstanceid.trim().length() <=0)    
      {
          logger.error("[ getFirstActivityByProcInstId() ] 传入的过程实例id为空！");
          return null;
      }
        //获取过程实例       
      Object processInstance = DataCache.getCacheById( IConstants.TWF_PROCESSINSTANCES , processinstanceid);
      
      // The instanceof test is false for null too, so this one branch covers both a missing entry
      // and an entry of another type.
      if(processInstance == null || !(processInstance instanceof ProcessInstance))
      {
          logger.error("[ getFirstActivityByProcInstId() ] 从缓存中获得的过程实例对象为空！");
          return null;
      }
      ProcessInstance _temp = (ProcessInstance)processInstance;
      
      // A process instance with no process id cannot lead to a definition, so null is returned
      // before getFirstActivity is reached.
      if(_temp.getProcessid() == null)
      {   
          logger.error("[ getFirstActivityByProcInstId() ] 从缓存中获得的过程实例对象出错！");
          return null;
      }

      return getFirstActivity(_temp.getProcessid());
      
    }
    /**
     * 根据过程ID 获得这个过程模型的所有活动节点
     * @param processId 过程ID
     * @return  当前过程的所有活动节点（List）
     */
    public List getAllActivitiesByProcessId(String processId)
    {
        // Callers get a list on every path: empty for a blank id, an empty cache or no match,
        // never null.
        List result = new ArrayList();
        
        if(processId== null || processId.trim().length() <=0)
        {
            logger.error("[ getAllActivitiesByProcessId() ] 系统传入的过程id为空！");
            return result;
        }
        
        Map all = DataCache.getCacheByTableName(IConstants.TWF_ACTIVITIES );
        
        if(all == null || all.isEmpty())
        {
            logger.error(new StringBuilder("[ getAllActivitiesByProcessId() ] 从缓存中获得的过程[  processId=").append(processId).append(" ]的节点为空！").toString() );
            return result;
        }
        // Scans every cached activity, so the cost grows with the activities of all processes;
        // result order follows the cache map's key order.
        Iterator it = all.keySet().iterator();
        
        Activity activity = null;
        
        while(it.hasNext())
        {
            // Each value is cast to Activity, so the TWF_ACTIVITIES map must hold only Activity
            // objects or a ClassCastException ends the scan.
            activity =  (Activity)all.get(it.next());            
            if(activity != null)
            {
                if(processId.equals(activity.getProcessid()))
                {
                    result.add(activity);
                }
            }
        }
        return result;
        
    }
    /**
     * 根据过程id 获得过程
     * @param processId 过程id
     * @return 过程信息：包括 过程名称，id 等。
     */
    public WFProcess getProcessById( String processId )
    {
        // Returns null when the id is not cached; an entry of another type would fail the cast.
        return (WFProcess)DataCache.getCacheById(IConstants.TWF_PROCESSES ,processId);
    }
    /**
     * 根据活动Id (activityId) 获得活动对象实体，并创建活动实例。
     * 1.创建连接弧对象 
     * 2.创建执行上下文对象。传入连接弧对象和当前事务
     * 3.引擎自动创建活动实例
     * @param activityId 活动id
     * @param usercode 具体的执行者
     * @param taskId 当前的任务id
     * @param processInstanceId 过程实例id
     * @param transaction 事务
     */
    public void createNewActivityInstanceByActivityId(String activityId,  String usercode,String taskId, String processInstanceId, VWFTransaction transaction ) throws VwfException
    {
        // Only activityId, usercode and transaction are required; taskId and processInstanceId go
        // into the message bean even when null.
        if(activityId == null || usercode== null || transaction == null)
        {
            logger.error(new StringBuilder(" [ createNewActivityInstanceByActivityId(activityId,transaction) ]传入的参数[usercode=")
            .append(usercode)
            .append("] [activityId=" ).append(activityId).append("]为空！").toString() );
            throw new CreateActivityInstanceException(new StringBuilder("[ createNewActivityInstanceByActivityId(activityId,transaction) ]传入的参数[usercode=")
                    .append(usercode)
                    .append("] [activityId=" ).append(activityId).append("]为空！").toString());
        }
        //1.
        Activity activity = ActivityManager.getInstance().getActivityById(activityId);
        // The activity must be in the cache; otherwise the same text is logged and thrown, and no
        // context is built.
        if(activity == null)
        {
            logger.error(new StringBuilder(" [ createNewActivityInstanceByActivityId(activityId,transaction) ]" ).
                    append("从缓存中获得活动[activityId=" )
                    .append(activityId)
                    .append("]为空！" ).toString());
            
            throw new CreateActivityInstanceException(new StringBuilder("[ createNewActivityInstanceByActivityId(activityId,transaction) ]" )
                    .append("从缓存中获得活动[activityId=" )
                    .append(activityId)
                    .append("]为空！" ).toString());
        }
        //2.
        ExecutionContext context = new ExecutionContext(transaction);
        // The context carries the caller's transaction and the resolved activity on to
        // ActivityManager.
        context.setCurrentActivity(activity);
        //此时的连接弧对象，不是真实存在的连接弧，需要构造出来。由于任务操作需要用到连接弧，只能我们自己构造。连接弧id: -1
        WFTransition transition = new WFTransition();
        transition.setFromid("-1" );
        transition.setToid("-1" );
        transition.setTransitionid("-1");
        context.setTransition(transition);
        // Besides the activity and the placeholder transition, these four values are the only
        // request data put on the context.
        context.getMessageBean().setActivityId(activityId);
        context.getMessageBean().setPerformer(usercode);
        context.getMessageBean().setTaskId(taskId );
        context.getMessageBean().setProcessInstanceId(processInstanceId);
        //3.
        createNewActivityInstanceByActivityId(context);
    }
    /**
     * 根据执行上下文对象来创建活动节点实例
     * @param context 执行上下文
     */
    public void createNewActivityInstanceByActivityId(ExecutionContext context) throws VwfException
    {
       // Expects a prepared context, as built by the overload above; nothing is checked here
       // before ActivityManager takes over.
       ActivityManager.getInstance().createNewActivityInstanceByActivityId(context);
    }

}
