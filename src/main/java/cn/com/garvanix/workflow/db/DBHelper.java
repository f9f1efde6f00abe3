/*
 * Runs ad hoc SQL queries on pooled connections from DBConnection and turns each result row into a
 * LinkedHashMap of column label to value. Every query method opens a connection, a statement and a
 * result set, and closes them in a finally block in reverse order. A SQLException is logged and
 * not rethrown, so callers get whatever rows were read before it, or an empty result.
 */
package cn.com.garvanix.workflow.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 数据库辅助类
 * 
 */
public final class DBHelper {
	private static final Logger logger = Logger.getLogger(DBHelper.class
			.getName());
	/** 实例 */
	private static DBHelper instance = new DBHelper();
	/** 单例构造 */
	private DBHelper() {

	}
	/** 单例工厂 */
	public static DBHelper getInstance() {
		return instance;
	}
	/**
	 * 
	 * @Description:获得数据库连接
	 * @return
	 * @throws SQLException
	 * @return Connection
	 */
	public Connection getConnection() throws SQLException {
		return DBConnection.getConnection();
	}
	/**
	 * 
	 * @Description: 关闭连接
	 * @param conn
	 * @return void
	 */
	public void freeConnecion(Connection conn) {
		// Null is ignored, and a close error is logged rather than thrown, so callers can use this
		// in finally blocks.
		if (conn != null)
			try {
				conn.close();
			} catch (SQLException e) {
				logger.error("WF-DB-101 : 数据库连接关闭发生错误！\n" + e.toString());
			}
	}
	/**
	 * 通过sql转换查询结果成Map,然后转换成Bean
	 * @param sql
	 * @param c
	 * @return
	 */
	@SuppressWarnings( { "unchecked" })
	public List getBeansFromSQL(String sql, Class c) {
		List lt = new ArrayList();
		Connection conn = null;
		Statement st = null;
		ResultSet rt = null;
		try {
			// If getConnection throws, conn stays null and the finally block skips all the closes.
			conn = getConnection();
			st = conn.createStatement();
			rt = st.executeQuery(sql);
			ResultSetMetaData data = rt.getMetaData();
			while (rt.next()) {
				// Keys are the column labels, in column order; a repeated label keeps only one entry,
				// since getObject(name) reads the first column with that label.
				Map map = new LinkedHashMap();
				for (int i = 1; i <= data.getColumnCount(); i++) {
					String name = data.getColumnLabel(i);
					Object value = rt.getObject(name);
					map.put(name, value);
				}
				lt.add(map);
			}
			
		} catch (SQLException e) {
			logger.error("WF-DB-102 : 查询数据发生错误！sql=[" + sql + "]\n"
					+ e.toString());
		}finally{
			try {
				if (rt != null)
					rt.close();
				if (st != null)
					st.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				logger.error("WF-DB-102 : 关闭连接池发生错误！\n" + e.toString());
			}
		}
		 // Runs even after a failed query, so BeanBundler for class c receives a list that may be
		 // empty or partial.
		 return new BeanBundler(c).handle(lt);
	}
	/**
	 * Returns a map with the single key tablename bound to the row list; if the query fails, that
	 * key is never added and the map is empty.
	 */
	public Map getBeansFromSQL(String tablename,String sql) {
		Map result=new LinkedHashMap();
		List lt = new ArrayList();
		Connection conn = null;
		Statement st = null;
		ResultSet rt = null;
		try {
			conn = getConnection();
			st = conn.createStatement();
			rt = st.executeQuery(sql);
			ResultSetMetaData data = rt.getMetaData();
			while (rt.next()) {
				Map map = new LinkedHashMap();
				for (int i = 1; i <= data.getColumnCount(); i++) {
					String name = data.getColumnLabel(i);
					Object value = rt.getObject(name);
					map.put(name, value);
				}
				lt.add(map);
			}
			result.put(tablename, lt);
		} catch (SQLException e) {
			logger.error("WF-DB-103 : 查询数据发生错误！sql = [sql ]\n"
					+ e.toString());
		}finally{
			try {
				if (rt != null)
					rt.close();
				if (st != null)
					st.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				logger.error("WF-DB-102 : 关闭连接池发生错误！\n" + e.toString());
			}
		}
		
		return result;
	}
	/**
	 * 查询数值
	 * @param sql
	 * @return
	 */
	public String getSingleValueFromSQL(String sql) {
		// Reads only column 1 of the first row; for example, a count query returning 3 gives "3".
		// No row, a SQL NULL or a failure all give null.
		Object result = null;
		Connection conn = null;
		Statement st = null;
		ResultSet rt = null;
		try {
			conn = getConnection();
			st = conn.createStatement();
			rt = st.executeQuery(sql);
			if (rt != null && rt.next())
				result = rt.getObject(1);
			
		} catch (SQLException e) {
			logger.error("WF-DB-103 : 查询数据发生错误！sql = [sql ]\n"
					+ e.toString());
		}finally{
			try {
				if (rt != null)
					rt.close();
				if (st != null)
					st.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				logger.error("WF-DB-102 : 关闭连接池发生错误！\n" + e.toString());
			}
		}
		return result == null ? null : result.toString();
	}
}
