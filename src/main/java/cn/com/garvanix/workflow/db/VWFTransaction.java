/*
 * Wraps one JDBC connection with auto-commit off and one Statement, so that single updates or
 * queued batch SQL run inside one database transaction. The constructor opens both, and releases
 * the connection if the statement cannot be created. Both commit and rollback end by calling
 * close, and close nulls both fields, so an instance cannot be reused after either call. The
 * WithOutCommit and WithOutRollback variants run SQL but leave committing or rolling back to the
 * caller.
 */
package cn.com.garvanix.workflow.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

public class VWFTransaction implements ITransaction {
	static Logger logger = Logger.getLogger(VWFTransaction.class.getName());
	private Connection conn;
	private Statement state;
	/**
	 * Holds each SQL string the driver accepted through addBatch(String). It is read only by the
	 * executeBatch error log and nothing here clears it.
	 */
	private Vector<String> sqlContainer = new Vector();

	/**
	 * Gets the connection first, then the statement. A null connection skips statement creation
	 * and fails at the null checks below; a createStatement failure closes the connection before
	 * rethrowing.
	 */
	public VWFTransaction() throws SQLException {
		try {
			conn = DBConnection.getConnection();
			if (conn != null) {
				// With auto-commit off, no change is kept until commit() or executeBatch() commits
				// it.
				conn.setAutoCommit(false);
				logger.info("[ Transaction() ] 创建一个新事物...成功！");
			}
		} catch (SQLException e) {
			logger.error("WF-DB-201 : 事务类获取数据源连接失败！\n" + e.toString());
			throw e;
		}
		
		try {
			if (conn != null) {
				state = conn.createStatement();
			}
		} catch (SQLException e) {
			logger.error("WF-DB-202 : 事务类创建statement失败！\n" + e.toString());
			close();
			throw e;
		}
		// A null connection from DBConnection raises no exception by itself, so these checks make
		// the constructor fail instead of returning an unusable object.
		if (conn == null) {
			throw new SQLException("获取数据源连接为空！");
		}
		if (state == null) {
			throw new SQLException("获取statement为空！");
		}
	}

	/**
	 * Returns true only if the commit succeeded and close then closed an open connection. It
	 * returns false without throwing when the connection was already closed or nulled.
	 */
	@Override
	public boolean commit() throws SQLException {
		// 事务提交最终调用该方法，所以该方法调用后 数据库连接关闭
		boolean result = false;
		if (conn == null) {
			logger.warn("[ commit() ]数据源连接已经关闭！");
			return result;
		}
		try {
			if (conn != null && !conn.isClosed()) {
				conn.commit();
				result = true;
				logger.info("[ commit() ]事务提交...成功");
			} else if (conn.isClosed()) {
				logger.info("[ commit() ]事务已经关闭！");
			}
		} catch (SQLException e) {
			logger.error("WF-DB-203 : 事务提交出现异常！\n" + e.toString());
			throw e;
		}
		// The && short-circuits, so close runs only after a successful commit; on a closed
		// connection nothing further is attempted.
		if (result && close()) {
			return true;
		}
		return false;
	}

	/**
	 * Closes the transaction on every path: after a successful rollback, after a failed one, and
	 * when conn is already null, where close does nothing.
	 */
	@Override
	public void rollback() throws SQLException {
		// 事务回滚，将关闭事务
		try {
			if (conn != null) {
				// If the rollback throws, the transaction is closed and the exception propagates.
				conn.rollback();
				logger.info("事务回滚...成功");
			}
		} catch (SQLException e) {
			logger.error("WF-DB-204 : 事务回滚失败！\n" + e.toString());
			close();
			throw e;
		}
		close();
	}

	/**
	 * Does nothing once the transaction is closed, because state is null. The SQL is recorded only
	 * after the driver accepts it, and a failure closes the whole transaction.
	 */
	public void addBatch(String sql) throws SQLException {
		// 添加批量sql 不进行commit 直接调用executeBatch
		if (state != null) {
			try {
				state.addBatch(sql);
				sqlContainer.add(sql);
			} catch (SQLException e) {
				logger.error("WF-DB-205 : 事务添加批量sql[ " + sql + " ]失败！\n" + e.toString());
				close();
				throw e;
			}
		}
	}

	/**
	 * A null or empty array is a no-op. Elements go one at a time through addBatch(String), so a
	 * failing element has already closed the transaction and the loop ends with its exception.
	 */
	public void addBatch(String[] sql) throws SQLException {
		// 添加批量sql 不进行commit 直接调用executeBatch
		if (sql == null || sql.length <= 0) {
			return;
		}
		for (int i = 0; i < sql.length; i++) {
			addBatch(sql[i]);
		}
	}

	/**
	 * Returns true only when it closed a connection that was still open. It returns false when the
	 * connection was already closed or null, or when closing failed; SQLExceptions are logged and
	 * never thrown.
	 */
	public boolean close() {
		boolean result = false;
		try {
			if (state != null) {
				state.close();
				// Clearing the fields is how later calls detect a closed transaction: addBatch
				// then skips its work, executeUpate throws, and commit warns and returns false.
				state = null;
			}
			if (conn != null && !conn.isClosed()) {
				conn.close();
				conn = null;
				logger.info("数据源关闭连接...成功");
				result = true;
			}
		} catch (SQLException e) {
			logger.error("WF-DB-206 : 事务关闭失败！\n" + e.toString());
		}
		return result;
	}

	/**
	 * Runs the queued batch and commits, which also closes the connection. If either the batch or
	 * the commit throws, it rolls back, which also closes, then rethrows.
	 */
	public int[] executeBatch() throws SQLException {
		// 调用addBatch 后调用此方法进行处理 最后commit 如果抛出异常 调用rollback（）
		int[] updateCounts = { -1 };
		if (state != null) {
			try {
				updateCounts = state.executeBatch();
				commit();
			} catch (SQLException e) {
				logger.error("WF-DB-207 : 事务批量处理失败！\n" + sqlContainer.toString() + "\n" + e.toString());
				rollback();
				throw e;
			}
		}
		return updateCounts;
	}
	
	/**
	 * 执行批量sql，不提交也不回滚本事务。
	 */
	public int[] executeBatchWithOutCommit() throws SQLException {
		// The connection stays open and uncommitted, so the caller must later call commit or
		// rollback. A failure is rethrown unlogged and the transaction is not closed.
		int[] updateCounts = { -1 };
		if (state != null) {
			try {
				updateCounts = state.executeBatch();
			} catch (SQLException e) {
				throw e;
			}
		}
		return updateCounts;
	}

	/**
	 * Runs one update without committing and returns the driver's update count. A closed
	 * transaction or blank SQL throws; an execution failure rolls back and closes before
	 * rethrowing.
	 */
	public int executeUpate(String sql) throws SQLException {
		// 执行单条sql
		int result = 0;
		if (state == null) {
			logger.error("[ executeUpate(String)  ] WF-DB-208 : 事务创建statement为null！处理sql=[" + sql + "]失败！\n");
			throw new SQLException(" [ executeUpate(String) ] 事务创建statement为null！处理sql=[" + sql + "]失败！");
		}
		// Whitespace-only SQL such as "   " trims to length 0 and is rejected like null.
		if (sql != null && sql.trim().length() > 0) {
			try {
				result = state.executeUpdate(sql);
			} catch (SQLException e) {
				logger.error("[ executeUpate(String)  ] WF-DB-210 : 处理sql=[" + sql + "]失败！\n" + e.toString());
				rollback();
				throw e;
			}
		} else {
			logger.error("[ executeUpate(String)  ] WF-DB-209 : 传入的sql为null！\n");
			throw new SQLException("传入的sql为null！");
		}
		return result;
	}
	
	
	/**
	 * 单条sql执行，出错不回滚，也不提交事务。
	 */
	public int executeUpateWithOutRollback(String sql) throws SQLException {
		// 执行单条sql
		int result = 0;
		// Applies the same checks as executeUpate, but an execution failure leaves the transaction
		// open for the caller to decide.
		if (state == null) {
			logger.error("[ executeUpate ] WF-DB-208 : 事务创建statement为null！处理sql=[" + sql + "]失败！\n");
			throw new SQLException("statement为null！");
		}
		if (sql != null && sql.trim().length() > 0) {
			try {
				result = state.executeUpdate(sql);
			} catch (SQLException e) {
				logger.error("[ executeUpate ] : 处理sql=[" + sql + "]失败！\n" + e.toString());
				throw e;
			}
		} else {
			logger.error("[ executeUpate ] WF-DB-209 : 传入的sql为null！\n");
			throw new SQLException("传入的sql为null！");
		}
		return result;
	}
}
