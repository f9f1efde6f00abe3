/*
 * Drives workflow execution for callers holding an ExecutionContext. It moves an activity forward
 * by asking that activity's graph node to leave, and it creates and starts process instances
 * through the ProcessInstanceManager singleton. All inputs come from the context's message bean
 * and transaction. Each checked failure from the node or the manager is rewrapped as
 * ProcessorException. createAndStartProcess chains creation and start, storing the new instance id
 * back into the message bean between the two calls.
 */
package cn.com.garvanix.workflow.server;

import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.db.model.Activity;
import cn.com.garvanix.workflow.exception.ChangeStatusException;
import cn.com.garvanix.workflow.exception.CreateProcessInstanceException;
import cn.com.garvanix.workflow.exception.GraphicException;
import cn.com.garvanix.workflow.exception.ProcessorException;
import cn.com.garvanix.workflow.exception.StartProcessInstanceException;
import cn.com.garvanix.workflow.graph.def.Node;
import cn.com.garvanix.workflow.graph.def.NodeFactory;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;
import cn.com.garvanix.workflow.wapi.ProcessInstanceManager;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * 流程处理服务：处理活动节点、创建并启动流程实例
 * 
 */
public final class ProcessAnalysisServer {
	private static final Logger logger = Logger
			.getLogger(ProcessAnalysisServer.class.getName());
	
	/**
	 * Built eagerly at class load; the class has no fields besides the logger, so the shared
	 * instance carries no per-call state.
	 */
	private static ProcessAnalysisServer instance = new ProcessAnalysisServer();
	
	private ProcessAnalysisServer() {}
	
	public static ProcessAnalysisServer getInstance() {
		return instance;
	}
	
	/**
	 * 方法名:handleActivity 
	 * 功能:处理活动节点
	 * 参数: 执行上下文, 不能为null
	 * 返回值:
	 * @throws ProcessorException , 活动处理异常
	 */
	public void handleActivity(ExecutionContext context) throws ProcessorException {
		// context 不能为null
		if(context==null) {
			logger.error("[ handleActivity() ] 传入的参数为null！");	
			throw new ProcessorException(" 传入的参数为null!");			
		}
		// 获取当前活动
		Activity activity = context.getCurrentActivity();
		// A context without a current activity is rejected before NodeFactory is consulted.
		if(activity==null) {
			logger.error("[ handleActivityInstance（） ]" +
					"从上下文中 [ context.getCurrentActivity() ] 获得活动对象为null!");
			throw new ProcessorException("从缓存中获得活动对象为null!");	
		}		
		// 获取节点对象
		Node node = NodeFactory.getNode(activity);
		// 调用节点的离开方法
		try {
			// The node chosen for the activity decides what leaving does; a GraphicException from
			// it is kept as the cause of the ProcessorException.
			node.leave(context);
		} catch (GraphicException e) {
			logger.error("[ handleActivityInstance（） ] 节点离开出现错误!\n" + e.toString());
			throw new ProcessorException("节点离开出现错误!", e);
		}
	}

	
	/**
	 * 方法名:createProcessInstance 
	 * 功能:创建流程实例
	 * 参数: 执行上下文, 不能为null, 且必须包含Process 信息
	 * 返回值:流程实例ID
	 * @throws ProcessorException, 过程处理异常, 包括创建流程抛出的异常
	 */
	public String createProcessInstance(ExecutionContext context) throws ProcessorException {
		// 参数验证
		if(context!=null&&context.getMessageBean()!=null&&context.getMessageBean().getProcessId()!=null) {
			// Only processId is checked, so instance name, performer, parent task id and
			// transaction are passed on as found, null included.
			String proInsName = context.getMessageBean().getProcessInstanceName();
			String processId = context.getMessageBean().getProcessId();		
			String performer = context.getMessageBean().getPerformer();
			VWFTransaction transaction = context.getTransaction();
			String parentTaskId = context.getMessageBean().getParentTaskId();
			try {
				return ProcessInstanceManager.getInstance().createProcessInstanceById(proInsName, processId, performer, parentTaskId, transaction);
			} catch (CreateProcessInstanceException e) {
				throw new ProcessorException("创建过程失败![ processid = "+ context.getMessageBean().getProcessId() +" ]", e);
			}
		}else {
			logger.error("[ createProcess() ] 传入的参数为null！");	
			throw new ProcessorException(" 传入的参数为null!");			
		}
	}

	/**
	 * 方法名:startProcess 
	 * 功能:开始流程实例
	 * 参数: 执行上下文, 不能为null, 且必须包含流程实例ID和事务
	 * 返回值:首个活动实例的ID
	 * @throws ProcessorException, 过程处理异常, 包括启动流程抛出的异常
	 */
	public String startProcess(ExecutionContext context) throws ProcessorException {
		// 参数验证
		if(context!=null&&context.getMessageBean()!=null&&context.getMessageBean().getProcessInstanceId()!=null&&context.getTransaction()!=null) {
			String processInstanceId = context.getMessageBean().getProcessInstanceId();
			// The performer list is forwarded to the manager without a null check.
			List nextTaskPerformerIds = context.getMessageBean().getListPerformer();
			VWFTransaction transaction = context.getTransaction();
			String activityInstanceId;
			try {
				// Both manager exceptions become ProcessorException; their message shows
				// processId, which prints as null if the bean holds only an instance id.
				activityInstanceId = ProcessInstanceManager.getInstance().startProcessInstance(processInstanceId, nextTaskPerformerIds, transaction);
				return activityInstanceId;
			} catch (ChangeStatusException e) {
				throw new ProcessorException("启动过程失败（更改状态异常）![ processid = "+ context.getMessageBean().getProcessId() +" ]", e);
			} catch (StartProcessInstanceException e) {
				throw new ProcessorException("启动过程失败（启动过程实例异常）![ processid = "+ context.getMessageBean().getProcessId() +" ]", e);
			}
		}else {
			logger.error("[ startProcess() ] 传入的参数为null！");	
			throw new ProcessorException(" 传入的参数为null!");			
		}
	}

	/**
	 * 方法名:createAndStartProcess 
	 * 功能:创建并且启动流程
	 * 参数: 执行上下文
	 * 返回值:流程实例的Id
	 * @throws ProcessorException, 过程处理异常, 包括创建和启动流程抛出的异常
	 */
	public String createAndStartProcess(ExecutionContext context)throws ProcessorException {
		// A null context or a missing process id fails here with ProcessorException, before the
		// message bean is used on the next line.
		String processInstanceId = createProcessInstance(context);
		// startProcess reads the instance id from the message bean, so it must be stored there
		// before the call.
		context.getMessageBean().setProcessInstanceId(processInstanceId);
		// startProcess also requires a transaction, which creation did not check; the first
		// activity instance id it returns is discarded.
		startProcess(context);
		return processInstanceId;
	}
	
}
