/*
 * Single shared loader that reads the data-load properties file once, when the class initialises,
 * and turns it into two ordered maps keyed by uppercased table name: the SQL to run and the bean
 * class name. Tables listed in TABLENAMES get a SELECT * query, and keys starting with SQL_ supply
 * custom SQL. init builds the maps and then loads every table, doing its work only on the first
 * call. Each load runs the table's SQL through WFResultSet and hands the resulting map to
 * DataCache.
 */
package cn.com.garvanix.workflow.db.datamodel;

import cn.com.garvanix.workflow.db.IConstants;
import cn.com.garvanix.workflow.db.IDataLoad;
import cn.com.garvanix.workflow.properties.WfProperties;
import cn.com.garvanix.workflow.properties.WfPropertiesException;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 单例模式
 *
 */
public final class DataLoadProperties implements IDataLoad {
	/**
	 * log4j 定义
	 */
	private static final Logger logger = Logger .getLogger(DataLoadProperties.class);
	/**
	 * 加载dataload.properties 定义
	 */
	public static final String SELECT_ALL_PERFIX = "SELECT * FROM ";
	/**
	 * Property key whose value is a comma-separated list of tables to load with SELECT *.
	 */
	public static final String PROPERTIES_TABLENAME_PREFIX = "TABLENAMES";
	/**
	 * LinkedHashMap keeps insertion order, so tables load in the order they were added. A later
	 * put for the same table replaces the value but keeps the first position.
	 */
	private Map beanContainer = new LinkedHashMap();
	private Map sqlContainer = new LinkedHashMap();
	private static WfProperties properties = new WfProperties();
	/**
	 * Counts calls to init; only the call that raises it to 1 does any loading.
	 */
	private static int counter = 0;
	static {
		try {
			properties.loadFormClassLoadPath(DATALOAD_PROPERTY_FILE_NAME);
			logger.debug("[ STATIC ]加载属性文件 [dataload.properties ] ...ok！");
		} catch (WfPropertiesException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 单例
	 */
	private static DataLoadProperties instance = new DataLoadProperties();

	private DataLoadProperties() {
	}

	public static DataLoadProperties getInstance() {
		return instance;
	}

	@Override
	public void init() {
		// Incrementing before the check means the second call sees 2 and returns; nothing here
		// resets the counter.
		counter++;
		// 只初始化一次
		if (counter > 1) {
			return;
		}
		// Must run before loading, because loadDBdataToCache iterates over the SQL map these calls
		// fill.
		loadBeanAndSQL();
		loadDBdataToCache();
	}

	/**
	 * 将配置文件中指定的所有表数据 加载到缓存中。
	 */
	public void loadDBdataToCache() {
		logger.debug("[ loadDBdataToCache ]开始加载数据库数据...");
		// Bean class names are read from properties at load time, using the uppercased table name
		// as the exact key.
		Set set = sqlContainer.keySet();
		Iterator it = set.iterator();
		while (it.hasNext()) {
			String tablename = (String) it.next();
			String sql = (String) sqlContainer.get(tablename);
			addDBMappingDataToCache(tablename, sql, (String) properties.get(tablename));
		}
		logger.debug("[ loadDBdataToCache ]加载数据库数据结束...！\n");
	}

	/**
	 * 根据表名加载数据
	 */
	public void loadTableDataToCache(String tablename) {
		if(tablename == null || tablename.trim().length() <= 0){
			return;
		}
		// The SQL, the class name and the cache key all use the trimmed, uppercased name.
		tablename = tablename.trim().toUpperCase();
		String sql = (String)sqlContainer.get(tablename);
		addDBMappingDataToCache(tablename, sql, (String) properties.get(tablename));
	}
	
	/**
	 * Each entry goes through the single-name overload, so blank entries are skipped.
	 */
	public void loadTableDataToCache(String[] tablenames) {
		if(tablenames == null || tablenames.length <= 0){
			return;
		}
		for(int i=0;i<tablenames.length;i++){
			loadTableDataToCache(tablenames[i]);
		}
	}
	
	/**
	 * 根据表名将该表从缓存中移除。
	 */
	public void removeTableDataFromCache(String tablename){
		DataCache.remove(tablename);
	}
	
	/**
	 * 移除所有系统加载的数据库模板对象。
	 */
	public void removeAll(){
		// getTableNames never returns null, so the tables listed in TABLENAMES are always passed
		// to DataCache.remove.
		String[] tablenames = getTableNames();
		if(tablenames !=null){
			DataCache.remove(tablenames);
			logger.info("[ removeAll() ] 缓存数据全部被清除！");
		}
	}
	
	/**
	 * 从dataload.properties中获得所有需要加载的表名。
	 */
	public String[] getTableNames(){
		// Entries are split on commas but not trimmed or uppercased. Example: "a, b" gives "a" and
		// " b".
		Object tablenames = properties.get(DataLoadProperties.PROPERTIES_TABLENAME_PREFIX);
		if(tablenames != null){
			return ((String) tablenames).split(",");
		}
		return new String[]{};
	}
	
	/**
	 * 私有方法，表结构为简单的sql Select操作。用于加载相关数据内容
	 */
	private void addDBMappingDataToCache(String tableName, String sql,
			String classname) {
		// A null result from WFResultSet caches nothing; otherwise the map goes to the Map
		// overload of DataCache.addCache.
		Map map = WFResultSet.getInstance().handle(tableName, sql, classname);
		if (map != null) {
			DataCache.addCache(tableName, map);
		}
	}

	/**
	 * 加载dataload.properties属性文件
	 */
	private void loadBeanAndSQL() {
		logger.debug("[ loadBeanAndSQL ] 开始加载属性文件 [dataload.properties]的属性....");
		/*
		 * 1.根据tablenames 加载数据库数据，拼造sql--->2.从sql 中获得表名---->3.判断sql[表名] 是否包装比对。若有则用spe
		 * sql，否则用tablename 作为sql进行初始化 处理。
		 */
		// 首先加入动态默认加载的表名 TABLENAMES
		this.loadFromTableNames();
		this.loadFromSpecificSQL();
		// 属性文件处理结束
		logger.debug("[ loadBeanAndSQL ] 加载属性文件属性结束 [dataload.properties]....ok！\n");
		logger.debug("[ loadBeanAndSQL ]加载的bean如下：\n" + beanContainer.toString()
				+ "\n");
		logger.debug("[ loadBeanAndSQL ]加载的SQL如下：\n" + sqlContainer.toString()
				+ "\n");
	}

	/**
	 * 指定SQL方式动态加载数据字典表到缓存中
	 */
	private void loadFromSpecificSQL() {
		// Example: key "SQL_t_user" gives table "T_USER". replaceAll removes every "SQL_" in the
		// key, not just the prefix.
		Enumeration keys = properties.keys();
		while (keys.hasMoreElements()) {
			// key--->tablename---classname; key--->sql语句 akey---->classname
			String sql_tablename = keys.nextElement() + "";
			if (sql_tablename != null && sql_tablename.indexOf("SQL_") == 0) {
				String tablename = sql_tablename.replaceAll("SQL_", "").trim().toUpperCase();
				if (tablename != null && tablename.length() > 0) {
					sqlContainer.put(tablename, properties.get(sql_tablename));
					beanContainer.put(tablename, properties.get(tablename));
				}
			}
		}
	}

	/**
	 * 根据TABLENAMES 中的tablename 获得bean映射类 进行初始化加载
	 */
	private void loadFromTableNames() {
		Object tablenames = properties.get(DataLoadProperties.PROPERTIES_TABLENAME_PREFIX);
		if (tablenames != null) {
			// Example: "t_a, t_b" registers "T_A" with "SELECT * FROM T_A" and "T_B" with "SELECT
			// * FROM T_B"; blank entries are skipped.
			String[] _tablenames = tablenames.toString().split(",");
			for (int i = 0; i < _tablenames.length; i++) {
				String tablename = _tablenames[i];
				if (tablename != null && tablename.trim().length() > 0) {
					tablename = tablename.trim().toUpperCase();
					sqlContainer.put(tablename, DataLoadProperties.SELECT_ALL_PERFIX + tablename);
					beanContainer.put(tablename, properties.get(tablename));
				}
			}
		}
	}


	/**
	 * 获得属性文件
	 */
	public Properties getProperties() {
		// Returns the shared static object itself, so changes to it affect later loads.
		return this.properties;
	}
	/**
	 * 针对发布新过程时候，需要将相关数据加入到缓存中。
	 */
	public void loadNewProcessToCache(){
		// getCacheById calls this when a process id is missing from the cache, reloading all nine
		// tables a published process depends on.
		String[] tablenames = new String[]{IConstants.TWF_ACTIVITIES,IConstants.TWF_PERFORMERS,IConstants.TWF_PROCESSES,IConstants.TWF_CONDITIONS,IConstants.TWF_DEVOLVEON,IConstants.TWF_MAPPINGPARAM,IConstants.TWF_MAPPING,IConstants.TWF_TRANSITIONS,IConstants.TWF_VARIABLE};
		loadTableDataToCache(tablenames);
	}

	/**
	 * 根据表名获得缓存中表的所有数据模板对象。
	 */
	public Map getCacheByTableName(String tablename){
		// Delegates to DataCache, which may reload the table on a miss.
		return DataCache.getCacheByTableName(tablename);
	}
	
	
	/**
	 * 同DataCache中的容量
	 */
	public int getCapacity() {
        return DataCache.getCapacity();
    }

	/**
	 * 同DataCache中的大小
	 */
    public int getSize() {
        return DataCache.getSize();
    }
}
