package cn.com.garvanix.workflow.db;

import java.sql.SQLException;

/**
 * 事务定义接口
 * 
 */
public interface ITransaction {
	 /** 事务提交调用
	 * @throws SQLException */
	public boolean commit() throws SQLException;
	/** 事务回滚调用
	 * @throws SQLException */
	public void rollback() throws SQLException;

}
