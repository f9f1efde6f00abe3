/*
 * Singleton processor that hands engine-level messages to ProcessAnalysisServer. It first copies
 * the message bean into the message's execution context, then dispatches on the message type:
 * leaving an activity, creating a process instance, starting one, or creating and starting one.
 * The server's string result is wrapped in a ReturnMessage. processBusinesses marks that the next
 * processor may be entered.
 */
package cn.com.garvanix.workflow.exe.processor;

import cn.com.garvanix.workflow.exception.ProcessorException;
import cn.com.garvanix.workflow.exe.IMessage;
import cn.com.garvanix.workflow.exe.message.AbstractProcessor;
import cn.com.garvanix.workflow.exe.message.ReturnMessage;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;
import cn.com.garvanix.workflow.server.ProcessAnalysisServer;

import org.apache.log4j.Logger;

/**
 * 引擎处理器<br>
 * 负责透传外部指令，启动引擎或启动一个过程实例进行运行。
 */
public final class EngineProcessor extends AbstractProcessor {
	private static final Logger logger = Logger.getLogger(EngineProcessor.class
			.getName());

	/**
	 * Created eagerly when the class loads, and the private constructor leaves getInstance as the
	 * only way to reach it.
	 */
	private static EngineProcessor instance = new EngineProcessor();

	private EngineProcessor() {
		super();
	}

	public static EngineProcessor getInstance() {
		return instance;
	}

	@Override
	public String getProcessorCnName() {
		return ENGINE_PROCESSOR_CN_NAME;
	}

	@Override
	protected boolean processBusinesses() {
		//引擎有权决定是否允许进入下一处理机
		this.setStartNextProcessor(true);
		return false;
	}
	
	@Override
	public ReturnMessage processMessage(IMessage message)
			throws ProcessorException {
		logger.debug("...启动引擎处理机........");
		// The bean is required as well as the message, because it is copied into the context
		// before any branch runs.
		if (message == null || message.getMessageBean()==null) {
			logger.error("[ processMessage() 传入参数[message]为空！]");
			throw new ProcessorException("传入消息[ message ]为null!");
		} 

		ExecutionContext context = message.getExecutionContext();
		//将message bean设值给context
		context.setMessageBean( message.getMessageBean() );
		String returnMessage = null;

		if (message.getType() == IMessage.LEAVE_ACTIVITY) {

			// handleActivity's result is not kept, so a leave-activity message returns a
			// ReturnMessage wrapping null.
			ProcessAnalysisServer.getInstance().handleActivity(context);

		} else if (message.getType() == IMessage.CREATE_PROCESSINSTANCE) {
			returnMessage = ProcessAnalysisServer.getInstance()
					.createProcessInstance(context);

		} else if (message.getType() == IMessage.START_PROCESSINSTANCE) {
			returnMessage = ProcessAnalysisServer.getInstance().startProcess(
					context);

		} else if (message.getType() == IMessage.CREATE_AND_START_PROCESSINSTANCE) {
			returnMessage = ProcessAnalysisServer.getInstance()
					.createAndStartProcess(context);

		} else {
			// Unsupported types are only logged and not rejected, so the caller still gets a
			// ReturnMessage, wrapping null.
			logger
					.warn("[ processMessage（） ] 引擎处理器,不支持该消息类型  [ type = "	+ message.getType() + " ]");
		}
		logger.debug("...关闭引擎处理机........");
		return new ReturnMessage(returnMessage);
	}

}
