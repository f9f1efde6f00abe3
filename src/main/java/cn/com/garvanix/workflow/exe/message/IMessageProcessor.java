package cn.com.garvanix.workflow.exe.message;

import cn.com.garvanix.workflow.exe.IProcessor;

/**
 * @Description 消息处理器
 */
public interface IMessageProcessor extends IProcessor{
	
}
