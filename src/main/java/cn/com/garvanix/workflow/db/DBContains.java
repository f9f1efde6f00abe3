package cn.com.garvanix.workflow.db;

public interface DBContains {
	/**
	 * "jdbc.properties" : 配置文件名
	 */
	public static final String CONFIG_FILE_NAME = "jdbc.properties";
	/**
	 * "jdbc.driver" :数据库驱动类的字符串名称
	 */
	public static final String DRIVER_CLASS_NAME = "jdbc.driver";

	/**
	 * "jdbc.username" : 数据库用户名
	 */
	 public static final String USER_NAME = "jdbc.username";
	/**
	 * "jdbc.password" : 用户密码
	 */
	 public static final String PASSWORD = "jdbc.password";
	/**
	 * "jdbc.url" : 数据库连接字符串
	 */
	 public static final String URL = "jdbc.url";
	/**
	 * "MaxActive" :连接池中最大的活动的连接数(int 型数)
	 */
	 public static final String MAX_ACTIVE = "MaxActive";
	/**
	 * "MaxIdle" :连接池中最大的空闲的连接数(int 型数)
	 */
	 public static final String MAX_IDLE = "MaxIdle";
	/**
	 * "MaxWait" : 连接池中最大的等待时间 (单位为ms,int 型数，默认：10*1000)
	 */
	 public static final String MAX_WAIT = "MaxWait";
	/**
	 * 默认最大的活动的连接数(10)
	 */
	 public static final int DEFAULT_MAX_ACTIVE = 10;
	/**
	 * 默认最大的空闲的连接数(10)
	 */
	 public static final int DEFAULT_MAX_IDLE = 10;
	/**
	 * 默认最大的等待时间(10 * 1000ms)
	 */
	 public static final int DEFAULT_MAX_WAIT = 10 * 1000;

}
