/*
 * Base for processors in a fixed chain: the message processor hands off to the task processor,
 * which hands off to the engine processor. Each subclass reports its Chinese name through
 * getProcessorCnName, and nextProcessorProcessMessage uses that name to pick the next singleton.
 * Subclasses also supply processBusinesses and may record, through the start-next flag, whether a
 * following processor should run.
 */
package cn.com.garvanix.workflow.exe.message;

import cn.com.garvanix.workflow.exception.ProcessorException;
import cn.com.garvanix.workflow.exe.IMessage;
import cn.com.garvanix.workflow.exe.IProcessor;
import cn.com.garvanix.workflow.exe.processor.EngineProcessor;
import cn.com.garvanix.workflow.exe.processor.TaskProcessor;

import org.apache.log4j.Logger;

/**
 * @Description 流程引擎执行器
 */
public abstract class AbstractProcessor implements IProcessor {

	/** 消息处理机 */
	protected final String MESSAGE_PROCESSOR_CN_NAME = "消息处理机";
	/** 任务处理机 */
	protected final String TASK_PROCESSOR_CN_NAME = "任务处理机";
	/** 引擎处理机 */
	protected final String ENGINE_PROCESSOR_CN_NAME = "引擎处理机";
	static Logger logger = Logger.getLogger(AbstractProcessor.class.getName());
	/**
	 * 是否启动下一个处理机 ，true表示启动，false表示不启动
	 */
	private boolean isStartNextProcessor = false;

	/**
	 * 流程处理的消息
	 */
	protected IMessage message = null;

	public IMessage getMessage() {
		return message;
	}

	/**
	 * 处理业务数据
	 * 
	 * @return true表示处理正常，可以下一个处理机处理，false表示出现异常，不可下一个处理机处理
	 */
	protected abstract boolean processBusinesses();

	/**
	 * 获取处理器的中文名称
	 */
	public abstract String getProcessorCnName();

	
	
	/**
	 * 将消息交给下一个处理机处理 通常所处理的对象是IProcessor
	 * 
	 * @param message
	 * @throws ProcessorException
	 */
	public ReturnMessage nextProcessorProcessMessage(IMessage message) throws ProcessorException {
		// Routing compares names by string equality, so a subclass must return exactly one of the
		// constants above. Any other name, including the engine processor's, ends the chain with
		// an empty ReturnMessage.
		if (this.getProcessorCnName().equals(TASK_PROCESSOR_CN_NAME)) {
			return EngineProcessor.getInstance().processMessage(message);
		} else if (this.getProcessorCnName().equals(MESSAGE_PROCESSOR_CN_NAME)) {
			return TaskProcessor.getInstance().processMessage(message);
		} else {
			return new ReturnMessage();
		}
	}

	public boolean isStartNextProcessor() {
		return isStartNextProcessor;
	}

	public void setStartNextProcessor(boolean isStartNextProcessor) {
		this.isStartNextProcessor = isStartNextProcessor;
	}
}
