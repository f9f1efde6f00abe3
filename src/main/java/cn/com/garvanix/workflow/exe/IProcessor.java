package cn.com.garvanix.workflow.exe;

import cn.com.garvanix.workflow.exception.ProcessorException;
import cn.com.garvanix.workflow.exe.message.ReturnMessage;

/**
 * @Description:流程运行时的处理器
 */
public interface IProcessor {

	/**
	 * 消息处理函数
	 * @throws ProcessorException
	 */
	public ReturnMessage processMessage(IMessage message) throws ProcessorException;
}
