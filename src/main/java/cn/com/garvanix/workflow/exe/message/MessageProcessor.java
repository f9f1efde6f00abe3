/*
 * Singleton first stage of the processing chain. processMessage logs the message's type name,
 * forwards it through nextProcessorProcessMessage to the task processor, logs the end, and never
 * returns null.
 */
package cn.com.garvanix.workflow.exe.message;

import cn.com.garvanix.workflow.exception.ProcessorException;
import cn.com.garvanix.workflow.exe.IMessage;

import java.util.Random;

import org.apache.log4j.Logger;

/**消息处理机
 * 消息处理机，为单实例
 */
public final class MessageProcessor extends AbstractProcessor {
	private static final String SPLIT_STRING = " *****************************  ";
	private static final Logger logger = Logger.getLogger(MessageProcessor.class.getName());
	private static MessageProcessor instance = new MessageProcessor();
	
	private MessageProcessor(){}

	public static MessageProcessor getInstance(){
		return instance;
	} 
	@Override
	public String getProcessorCnName() {
		return MESSAGE_PROCESSOR_CN_NAME;
	}

	@Override
	protected boolean processBusinesses() {
		
		setStartNextProcessor(true);
		return true;
	}

	@Override
	public ReturnMessage processMessage(IMessage message) throws ProcessorException {
		// The id is only a random tag from 0 to 9 that pairs this start line with the matching end
		// line; concurrent messages can share it.
		int id = new Random().nextInt(10);
		ReturnMessage returnMessage = null;
		logger.info(SPLIT_STRING+"◆ 【 "+"消息[id="+id+"] [ " +IMessage.MESSAGE_TYPE_NAMES.getTypeName(message) +" ] "+ "在活动... 】" + SPLIT_STRING);
		try {
			 returnMessage = this.nextProcessorProcessMessage(message);
		} catch (ProcessorException e) {
			logger.error(new StringBuilder("WF-MSGPRO-00:处理任务引擎发生错误！\n").append(e.toString()).toString());
			// The error is logged here and rethrown wrapped, so the caller sees a new
			// ProcessorException whose cause is the original.
			throw new ProcessorException(e);
		}
		
		
		logger.info(SPLIT_STRING+"■ 【 "+"消息[id="+id+"]  [ " +IMessage.MESSAGE_TYPE_NAMES.getTypeName(message) +" ] "+ " 结束活动 】" + SPLIT_STRING+"\n\n") ;
		
		return returnMessage==null?new ReturnMessage():returnMessage;
	}
}
