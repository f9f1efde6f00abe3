/*
 * Keeps one process-wide DBCP pool for the workflow database and builds it lazily from
 * jdbc.properties the first time getConnection finds none. getConnection loads the file through
 * WfProperties. loadProperties then reads the driver, user, password, URL and three sizing keys
 * named in DBContains into a BasicDataSource, and borrows and returns one connection to check it.
 * The pool lives in the static dataSource field that all callers share. The singleton instance
 * only adds its own cached Properties copy of the same file.
 */
package cn.com.garvanix.workflow.db;

import cn.com.garvanix.workflow.properties.WfProperties;
import cn.com.garvanix.workflow.properties.WfPropertiesException;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.log4j.Logger;

public final class DBConnection  implements DBContains{
	private static final Logger logger = Logger.getLogger(DBConnection.class
			.getName());
	/**
	 * Null until a load succeeds, and set back to null when the test connection comes back null,
	 * which makes the next getConnection try to load again.
	 */
	static DataSource dataSource = null;
	/** 实例 */
	private static DBConnection instance = new DBConnection();

	public static DBConnection getInstance() {
		return instance;
	}

	/** 单例构造 */
	private DBConnection() {

	}

	/**
	 * 
	 * @Description: 获得数据源连接池
	 * @param drvName
	 * @param sUserName
	 * @param sPwd
	 * @param connectURI
	 * @return
	 */
	private static DataSource setupDataSource(String drvName, String sUserName,
			String sPwd, String connectURI, int maxActive, int maxIdle,
			int maxWait) {
		BasicDataSource ds = new BasicDataSource();
		ds.setDriverClassName(drvName);
		ds.setUsername(sUserName);
		ds.setPassword(sPwd);
		ds.setUrl(connectURI);
		ds.setMaxActive(maxActive);
		ds.setMaxIdle(maxIdle);
		ds.setMaxWait(maxWait);
		return ds;
	}

	/**
	 * 
	 * @Description: 加载配置文件
	 * @param p[BasicDataSource配置文件（key,value）]
	 * @return void
	 */
	public static void loadProperties(Properties p) {

		// Missing or non-numeric sizes fall back to the DBContains defaults; for example, no
		// MaxWait gives 10000 ms, while " 5 " for MaxActive gives 5.
		int maxActive = convertStringTOInt(p.getProperty(MAX_ACTIVE),
				DEFAULT_MAX_ACTIVE);
		int maxIdle = convertStringTOInt(p.getProperty(MAX_IDLE),
				DEFAULT_MAX_IDLE);
		int maxWait = convertStringTOInt(p.getProperty(MAX_WAIT),
				DEFAULT_MAX_WAIT);
		dataSource = setupDataSource(p.getProperty(DRIVER_CLASS_NAME),
				p.getProperty(USER_NAME), p.getProperty(PASSWORD), p
						.getProperty(URL), maxActive, maxIdle, maxWait);
		if (dataSource != null) {
			logger.info("[ loadProperties()  ] 系统从属性配置文件中获得数据源连接池！");
			logger.info("[ loadProperties()  ] 从属性配置文件中获得的数据库链接信息为：["
					+ new WFDataSourceHelper(p).toString() + "]");
			logger.debug("[ loadProperties()  ]获得的最大活动连接数：" + maxActive);
			logger.debug("[ loadProperties()  ]获得的最大空闲连接数：" + maxIdle);
			logger.debug("[ loadProperties()  ]获得的最大的等待时间：" + maxWait);
			Connection _conn = null;
			try {
				// Borrowing and closing one connection returns it to the pool at once and checks
				// the settings. A SQLException is only logged, so the pool stays in dataSource and
				// later getConnection calls use it instead of loading again.
				_conn = dataSource.getConnection();
				if (_conn == null) {
					dataSource = null;
				} else
					_conn.close();
			} catch (SQLException e) {
				logger.warn("[ loadProperties()  ]警示：系统从属性配置文件中获得数据源连接池出现异常！\n"
						+ e.toString());
			}
		} else {
			logger.debug("[ loadProperties()  ]从配置文件中获取的数据源连接池出现异常！");
			dataSource = null;
		}

	}

	/**
	 * 
	 * @Description: 加载配置文件初始化连接
	 * @param propertiesfilename
	 * @return void
	 */
	public static void loadProerpties(String propertiesfilename) {
		WfProperties properties = new WfProperties();
		try {
			// A read failure is logged and nothing is loaded, so dataSource is left unchanged.
			properties.loadFormClassLoadPath(propertiesfilename);
			logger.debug("[.loadProerpties]加载数据库文件：【" + propertiesfilename
					+ " 】...成功！");
			loadProperties(properties);
		} catch (WfPropertiesException e) {
			logger.error("[ loadProerpties() ]: 读取数据库配置文件【 "
					+ propertiesfilename + " 】发生异常！\n" + e.toString());
		}
	}

	/**
	 * 
	 * @Description:获得数据源连接的方法，从连接池中获得连接。（系统默认获得配置文件jdbc.properties中配置的数据源连接池）
	 * @return
	 * @throws SQLException
	 * @return Connection
	 */
	public static Connection getConnection() throws SQLException {
		// Loading is retried on every call while no pool exists; one thread at a time builds it.
		synchronized (DBConnection.class) {
			if (dataSource == null)
				loadProerpties(CONFIG_FILE_NAME);
		}
		// Connections are taken outside the lock, and each caller must close its connection to
		// give it back to the pool.
		if (dataSource == null)
			throw new SQLException("WF-DB-003 : 获得数据源连接池错误！");
		else
			return dataSource.getConnection();
	}

	/**
	 * 
	 * @Description: 转换字符串类型为整数
	 * @param str
	 * @return int
	 */
	private static int convertStringTOInt(String str, int defalut) {
		// Returns the trimmed string parsed as an int, or defalut when the string is null or not a
		// number; for example, "abc" gives defalut.
		if (str == null)
			return defalut;
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception ex) {
			return defalut;
		}
	}
	/**
	 * 属性配置文件
	 */
	private Properties properties=null;
	/**
	 * Reads jdbc.properties from the classpath on first use; a missing file or a read error leaves an
	 * empty Properties (a read error is printed).
	 */
	public Properties getProperties() {
		if(properties==null){
			properties=new Properties();
			try (InputStream is = this.getClass().getClassLoader().getResourceAsStream(CONFIG_FILE_NAME)) {
				if (is != null)
					properties.load(is);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return properties;
	}
	/**
	 * Replaces the cached copy; passing null makes the next getProperties read jdbc.properties
	 * again.
	 */
	public void setProperties(Properties properties) {
		this.properties = properties;
	}

}
