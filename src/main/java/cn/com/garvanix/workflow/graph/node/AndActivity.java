/*
 * Implements a synchronising join: entering the node checks whether every activity feeding it has
 * completed in the current process instance, and only then moves the flow on. When a branch enters
 * before the others have completed, all checks pass and enter returns without saving anything, so
 * the node keeps waiting. Once isCompleted holds, the node saves its running instance as RUNNING
 * and hands a LEAVE_ACTIVITY message to the MessageProcessor. The activity and process instance id
 * both come from the context passed in.
 */
package cn.com.garvanix.workflow.graph.node;

import cn.com.garvanix.workflow.db.IStatus;
import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.db.model.Activity;
import cn.com.garvanix.workflow.exception.ActivityInstanceException;
import cn.com.garvanix.workflow.exception.EnterNodeException;
import cn.com.garvanix.workflow.exception.ExecuteNodeException;
import cn.com.garvanix.workflow.exception.LeaveNodeException;
import cn.com.garvanix.workflow.exception.ProcessorException;
import cn.com.garvanix.workflow.exe.IMessage;
import cn.com.garvanix.workflow.exe.message.MessageProcessor;
import cn.com.garvanix.workflow.exe.message.WfmsMessage;
import cn.com.garvanix.workflow.graph.def.Node;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;
import cn.com.garvanix.workflow.wapi.ActivityInstanceManager;
import cn.com.garvanix.workflow.wapi.ActivityManager;
import cn.com.garvanix.workflow.wapi.ProcessInstanceManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class AndActivity extends Node {

	private static Logger logger = Logger.getLogger(AndActivity.class.getName());
	
	@Override
	public void enter(ExecutionContext context) throws EnterNodeException {
		if(context==null){
			logger.error("[ enter() ] 传入的上下文参数为空！");
			throw new EnterNodeException(" 传入的上下文参数为空！");
		}
		Activity activity=context.getCurrentActivity();
		String processInstanceId = context.getMessageBean()
				.getProcessInstanceId();
		if (activity == null
				|| processInstanceId == null) {
			logger.error("[ enter() ] 在与节点中，获得当前活动 [ activity = "
					+ activity + "] /过程实例id [ processInstanceId = "
					+ processInstanceId + " ] 为空！");
			throw new EnterNodeException(" 在与节点中，获得当前活动/过程实例id为空！");
		}
		logger.info("[ enter() ] 系统进入 [AND节点] [ acitivityid =  " + activity + "]");
		List inTransitions = ActivityManager.getInstance().getInTransitions(activity.getActivityid());
		// A join needs at least two incoming transitions, so a node with zero or one is rejected
		// as an error rather than passed through.
		if (inTransitions == null
				|| inTransitions.size() < 2) {
			logger.error("[ enter() ] 在与节点中，获得输入弧出错，至少有两条输入弧！");
			throw new EnterNodeException(
					" 在与节点中，获得输入弧出错，至少有两条输入弧！");
		}
		// If any feeding activity is still incomplete, this branch is skipped and enter ends
		// normally with no state written.
		if (isCompleted(processInstanceId, activity.getActivityid())) {
			try {
				logger.error("[ enter() ] And节点已经完成同步，需要由引擎进行进一步的处理！");
				saveRunningActivityInstance(context,IStatus.RUNNING);
				// The leave message is built on the context's transaction, so the status save
				// above and the follow-up processing share it. The activity and process instance
				// id are copied onto the message's own execution context.
				IMessage message = new WfmsMessage(context.getTransaction());
				message.setType(IMessage.LEAVE_ACTIVITY);
				message.getExecutionContext().setCurrentActivity(activity);
				message.getMessageBean().setProcessInstanceId(processInstanceId);
				MessageProcessor.getInstance().processMessage(message);
			} catch (ProcessorException e) {
				logger.error("[ enter() ] 处理And活动实例任务出现异常 [activityid = "
						+ activity.toString() + "]！\n"
						+ e.getMessage());
				throw new EnterNodeException(" 处理And活动实例任务出现异常！", e);
			}catch (LeaveNodeException e) {
				logger.error("[ enter() ] 保存And活动节点状态出现异常 [activityid = "
						+ activity.toString() + "]！\n"
						+ e.getMessage());
				throw new EnterNodeException(" 保存And活动节点状态出现异常！", e);
			}
		} 
	}
	

	@Override
	public void execute(ExecutionContext context) throws ExecuteNodeException {
	}
	
	
	/**
	 * Creates a new activity instance for this node, passing null as the third argument, and turns
	 * a creation failure into an EnterNodeException that keeps the cause.
	 */
	private void saveAndActivity(Activity activity,String processInstanceId,VWFTransaction transaction) throws EnterNodeException{
		if(activity==null||activity.getActivityid()==null){
			logger.error(" [ saveAndActivity() ] 传入活动节点对象为null！保存and活动节点实例出错！  ");
			throw new EnterNodeException(" [ saveAndActivity() ] 传入活动节点对象为null！保存and活动节点实例出错！");
		}
		try {
			ActivityInstanceManager.getInstance().createNewActivityInstance(
					activity, processInstanceId,null, transaction);
		} catch (ActivityInstanceException e) {
			logger
					.error(" [ saveAndActivity() ] 创建and活动节点 ["
							+ activity + "]实例出错！ ");
			throw new EnterNodeException(" [ saveAndActivity() ] 创建and活动节点实例出错！",e);
		}
	}

	/**
	 * Returns true when the completed list for the process instance contains every id of the
	 * node's incoming activities. For example, inputs [A, B] with completed [A] give false, and
	 * once B completes, [A, B] gives true. Duplicates in the completed list do not affect
	 * containsAll; the HashSet only supplies the distinct count for the log.
	 */
	private boolean isCompleted(String processInstanceId, String activityId) {
		List completedActivityId= ProcessInstanceManager.getInstance().getCompletedActivitiesIdByProcessInstanceId(processInstanceId);
		Set set = new HashSet();
		set.addAll(completedActivityId);
		List inActivities = ActivityManager.getInstance().getInActivitiesId(activityId);
		logger.info("[ isCompleted() ] 已经完成的活动节点数为：[" + set.size() + "]  需要完成的活动节点数为：[ " + inActivities.size()
						+ " ]");
		return completedActivityId.containsAll(inActivities);
	}

}
