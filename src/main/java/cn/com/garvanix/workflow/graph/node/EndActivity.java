/*
 * Finishes a process instance when the flow reaches the end node. In order, enter marks the
 * instance finished and records its running activity instance as COMPLETE. If the instance has a
 * parent task, it then sends a COMPLETED_TASK message for that task, and finally drops the
 * instance from SynCache. Every step passes along the context's transaction.
 */
package cn.com.garvanix.workflow.graph.node;

import cn.com.garvanix.workflow.db.IStatus;
import cn.com.garvanix.workflow.exception.ChangeStatusException;
import cn.com.garvanix.workflow.exception.EnterNodeException;
import cn.com.garvanix.workflow.exception.ExecuteNodeException;
import cn.com.garvanix.workflow.exception.LeaveNodeException;
import cn.com.garvanix.workflow.exception.ProcessorException;
import cn.com.garvanix.workflow.exe.IMessage;
import cn.com.garvanix.workflow.exe.message.MessageProcessor;
import cn.com.garvanix.workflow.exe.message.WfmsMessage;
import cn.com.garvanix.workflow.graph.def.Node;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;
import cn.com.garvanix.workflow.wapi.ProcessInstanceManager;
import cn.com.garvanix.workflow.wapi.SynCache;

import org.apache.log4j.Logger;

public class EndActivity extends Node {
	private static Logger logger = Logger.getLogger(EndActivity.class.getName());

	@Override
	public void enter(ExecutionContext context) throws EnterNodeException {
		String processInstanceId = context.getMessageBean().getProcessInstanceId();
		if (processInstanceId == null) {
			logger.error("[ enter() ] 在结束节点中，获得当前活动实例标识为空！");
			throw new EnterNodeException(" 在结束节点中，获得当前活动实例标识为空！");
		}
		logger.info("[ enter() ] 系统进入 [结束节点] [ acitivityid =  " + context.getMessageBean().getActivityId() + "]");
		try {
			ProcessInstanceManager.getInstance().finishedProcessInstanceById(processInstanceId,
					"_END_ACTIVITY", context.getTransaction(), "系统完成");
			saveRunningActivityInstance(context,IStatus.COMPLETE);
			String parentTaskId = ProcessInstanceManager.getInstance()
					.getParentTaskIdByProcessInstanceId(processInstanceId);
			// Only an instance with a parent task id triggers a message; that parent task is
			// completed under the system performer name, and the message is processed before this
			// method returns.
			if (parentTaskId != null) {
				IMessage message = new WfmsMessage(context.getTransaction());
				message.setType(IMessage.COMPLETED_TASK);
				message.getMessageBean().setTaskId(parentTaskId);
				message.getMessageBean().setPerformer("_SYS_END_ACTIVITY");
				logger.info("[  enter()  ] 子流程完成，交由引擎进一步处理 [ 子流程 ] [" + processInstanceId + " ] 的父任务 [ taskid="
						+ parentTaskId + " ]");
				MessageProcessor.getInstance().processMessage(message);
			}
			// The cache entry is removed only after every earlier step has succeeded; if
			// finishing, saving or parent processing throws, the entry stays cached.
			SynCache.removeProcessInstance(processInstanceId);		
			logger.info("[  enter()  ]  过程实例完成，系统将从缓存中删除过程实例 [" + processInstanceId + " ] 的相关记录！");

		} catch (ChangeStatusException e) {
			logger.error("[ enter() ] 完成过程实例出现异常！ [ processInstanceId="
					+ processInstanceId + " ]！");
			throw new EnterNodeException(
					" 完成过程实例出现异常！ [ processInstanceId=" + processInstanceId
							+ " ]！\n" + e.getMessage());
		} catch (LeaveNodeException e) {
			logger.error("[ enter() ] 保存运行活动节点状态出现异常！ [ processInstanceId="
					+ processInstanceId + " ]！");
			throw new EnterNodeException(" 保存运行活动节点状态出现异常！ [ processInstanceId="
					+ processInstanceId + " ]！\n" + e.getMessage());		
		} catch (ProcessorException e) {
			logger.error("[ enter() ] 消息处理机，处理子流程的父任务出现异常！ [ processInstanceId="
					+ processInstanceId + " ] ！");
			throw new EnterNodeException(" 消息处理机，处理子流程的父任务出现异常！\n"
					+ e.getMessage());
		}
	}

	@Override
	public void execute(ExecutionContext context) throws ExecuteNodeException {
	}
}
