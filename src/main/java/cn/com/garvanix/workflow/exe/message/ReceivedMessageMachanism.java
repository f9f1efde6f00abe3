/*
 * Entry point for messages: handleMessage sends a message through MessageProcessor, then commits
 * the transaction carried by its ExecutionContext. If processing throws, the transaction is rolled
 * back and the cached runtime tables are reloaded so the cache and the database agree again. If
 * the commit fails, endMessage does the same rollback before throwing. All methods are static and
 * keep no state of their own.
 */
package cn.com.garvanix.workflow.exe.message;

import cn.com.garvanix.workflow.db.IConstants;
import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.db.datamodel.DataCache;
import cn.com.garvanix.workflow.db.datamodel.DataLoadProperties;
import cn.com.garvanix.workflow.exception.ProcessorException;
import cn.com.garvanix.workflow.exe.IMessage;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;

import java.sql.SQLException;

import org.apache.log4j.Logger;

/**接收消息机制，消息从此进入消息处理系统
 */
public final class ReceivedMessageMachanism {

	private static final Logger logger = Logger.getLogger(ReceivedMessageMachanism.class.getName());
	/**
	 * 私有构造方法
	 */
	private ReceivedMessageMachanism(){}
	/**
	 * 从此处获得消息，并调用消息执行系统
	 * @param message
	 * @throws ProcessorException 
	 */
	public static ReturnMessage handleMessage(IMessage message) throws ProcessorException {
		
		// A null message is rejected before any transaction is touched, so there is nothing to
		// roll back.
		if(message == null){
			logger.error("[ handleMessage() ] 传入的参数为null！");
			throw new ProcessorException("[ handleMessage() ] 传入的参数为null！");
		}
		
		ReturnMessage returnMessage = null;
		try {
			returnMessage = sendToMessageProcessor(message);
			// Committing only after sendToMessageProcessor returns keeps a failed message from
			// persisting partial work.
			endMessage(message);
		} catch (ProcessorException e) {
			try {
				// If the rollback itself fails, its SQLException is thrown wrapped and the
				// original processing error is lost.
				rollBackTransaction(message);
			} catch (SQLException e1) {
				throw new ProcessorException(e1);
			}
			throw new ProcessorException(e);
		} catch (SQLException e) {
			// This SQLException comes from endMessage, which rolls back on its own before throwing
			// on a failed commit, so no second rollback is done here.
			throw new ProcessorException(e);
		}
		return returnMessage;
	}

	/**
	 * 将消息交给消息处理机
	 * @param message
	 * @throws ProcessorException
	 */
	public static ReturnMessage sendToMessageProcessor(IMessage message) throws ProcessorException{
		// Unlike endMessage and rollBackTransaction, which quietly skip missing parts, this
		// rejects a message that lacks a context or a transaction.
		if(message==null||message.getExecutionContext()==null||
				message.getExecutionContext().getTransaction()==null){
			logger.error("[ sendToMessageProcessor() ] 传入的参数为null！");
			throw new ProcessorException(" 传入的参数为null!");
		}
		ReturnMessage returnMessage = null;
		try {
			returnMessage = MessageProcessor.getInstance().processMessage(message);
		} catch (ProcessorException e) {
			logger.error("[ createPrecessInstance() ] 处理机处理消息出错！");
			throw e;
		}
		if(returnMessage==null){
			returnMessage = new ReturnMessage();
		}
		return returnMessage;
	}
	
	/**
	 * 结束消息，在发送消息方法体中没有异常抛出时调用
	 * 
	 * @param message
	 * @throws SQLException 
	 */
	public static void endMessage(IMessage message) throws SQLException {
		if(message==null){
			logger.warn("[ endMessage ],传入的参数[ message ]为空！");
			return;
		}
		ExecutionContext context = message.getExecutionContext();
		// With no context or no transaction there is nothing to commit, so the method returns
		// normally and handleMessage reports success.
		if(context!=null){
			VWFTransaction trans = context.getTransaction();
			if(trans!=null){
				// A failed commit rolls back and reloads the cached runtime data, then throws, so
				// the caller does not report success.
				if (!trans.commit()) {
					logger.info("[ endMessage ],由于活动事务提交异常，回滚缓存数据。");
					rollBackTransaction(message);
					throw new SQLException("[ endMessage ],活动事务提交失败！");
				} 
			}
		}
	}
	
	/**
	 * 回滚事务
	 * @param message
	 * @throws SQLException 
	 */
	public static void rollBackTransaction(IMessage message) throws SQLException{
		if(message==null){
			logger.warn("[ rollBackTransaction ],传入的参数[ message ]为空！");
			return;
		}
		
		ExecutionContext context = message.getExecutionContext();
		if(context!=null){
			VWFTransaction trans = context.getTransaction();
			if(trans!=null){
				trans.rollback();
				// 缓存中的运行时数据重新从数据库加载，与回滚后的数据库一致
				String[] tablenames = {IConstants.TWF_PROCESSINSTANCES,IConstants.TWF_ACTIVITYINSTANCE,IConstants.TWF_TASK,IConstants.TWF_RUNNINGACTIVITYINSTANCES,IConstants.TWF_SHIFTHISTORY,IConstants.TWF_PROCESSINSTANCEDATA};
				DataCache.remove(tablenames);
				DataLoadProperties.getInstance().loadTableDataToCache(tablenames);
			}
		}
	}
	
	
}
