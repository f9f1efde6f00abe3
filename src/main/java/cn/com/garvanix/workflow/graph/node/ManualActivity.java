/*
 * Enters a manual activity node: it creates the activity instance together with its task, records
 * the instance as RUNNING, and wraps any failure in an EnterNodeException. When the activity
 * defines a callback class, its name is put into the context, and the inherited business hooks run
 * before and after that creation.
 */
package cn.com.garvanix.workflow.graph.node;

import cn.com.garvanix.workflow.db.IStatus;
import cn.com.garvanix.workflow.db.model.Activity;
import cn.com.garvanix.workflow.exception.ActivityInstanceException;
import cn.com.garvanix.workflow.exception.CreateTaskException;
import cn.com.garvanix.workflow.exception.EnterNodeException;
import cn.com.garvanix.workflow.exception.ExecuteNodeException;
import cn.com.garvanix.workflow.exception.LeaveNodeException;
import cn.com.garvanix.workflow.graph.def.ActionException;
import cn.com.garvanix.workflow.graph.def.Node;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;
import cn.com.garvanix.workflow.wapi.ActivityInstanceManager;

import org.apache.log4j.Logger;

public class ManualActivity extends Node {

	private static Logger logger = Logger
			.getLogger(ManualActivity.class.getName());

	@Override
	public void enter(ExecutionContext context) throws EnterNodeException {
		if (context == null) {
			logger
					.warn("[ enter(ExecutionContext) ] 传入的参数为null");
			throw new EnterNodeException("传入的参数为null");
		}
		Activity currentActivity = context.getCurrentActivity();
		if (currentActivity == null) {
			logger.warn("[ enter(ExecutionContext) ] 从上下文中获得的活动对象为空！");
			throw new EnterNodeException("从上下文中获得的活动对象为空！");
		}
		logger
				.info("[ enter() ] 系统进入节点 [人工活动] [ acitivityid =  "
						+ currentActivity + "] ");
		// The class name is set before the hooks run so the context they receive already carries
		// it; without a callback class, the context's value is left unchanged.
		if(currentActivity.getCallbackclass()!=null){
		 context.setBusinessClassName(currentActivity.getCallbackclass());//将当前活动的业务类的类名设置到上下文中。
		}
		try {
			
			if(currentActivity.getCallbackclass()!=null){
				logger.info("[ enter() ] 系统执行当前活动 [ "+currentActivity+" ] 实例化之前的业务方法");
				super.beforeEnterNode(context);//节点进入前业务预处理方法
			}
			
			ActivityInstanceManager.getInstance()
					.createNewActivityInstanceAndTask(context);
			saveRunningActivityInstance(context,IStatus.RUNNING);
			
			// The after-hook runs only once the instance, the task and the RUNNING status have
			// been written; a failure in it still surfaces as an EnterNodeException after those
			// writes.
			if(currentActivity.getCallbackclass()!=null){
				logger.info("[ enter() ] 系统执行当前活动 [ "+currentActivity+" ] 实例化之后的业务方法");
				super.afterEnterNode(context);//节点进入后业务处理方法
			}
			
		} catch (ActivityInstanceException e) {
			logger
					.warn("[ enter(ExecutionContext) ] 创建活动实例["
							+ currentActivity.toString() +"]失败！\n"+e.getMessage());
			throw new EnterNodeException("创建活动实例["
					+ currentActivity.toString() + "]失败", e);
		} catch (CreateTaskException e) {
			logger.warn("[ enter(ExecutionContext) ] 创建任务["
					+ currentActivity.toString() + "]失败！\n"+e.getMessage());
			throw new EnterNodeException("创建任务["
					+ currentActivity.toString()+"]失败！", e);
		} catch (LeaveNodeException e) {
			logger.warn("[ enter(ExecutionContext) ] 保存活动节点状态出现异常！["
					+ currentActivity.toString() +"]失败！\n"+e.getMessage());
			throw new EnterNodeException("保存活动节点状态出现异常！", e);
		}catch(ActionException e){
			logger.warn("[ enter(ExecutionContext) ] 执行活动的业务方法出现异常！["
					+ currentActivity.getCallbackclass() +"]！\n"+e.getMessage());
			throw new EnterNodeException("执行活动的业务方法出现异常！", e);
		}
	}

	@Override
	public void execute(ExecutionContext context) throws ExecuteNodeException {
	}
}
