/*
 * Static access layer over CacheManager that keeps, for each table, a map from record id to bean
 * object. Reads go through getTableData, which looks up the cache object under the table name and
 * then that name again inside it, so a table is read from the shape {tableName: {id: bean}}. On a
 * miss, getCacheByTableName reloads the whole table through DataLoadProperties. For a missing id,
 * getCacheById reloads the process tables or queries the single row through QueryBeanMapping and
 * caches it.
 */
package cn.com.garvanix.workflow.db.datamodel;

import cn.com.garvanix.workflow.cache.CacheManager;
import cn.com.garvanix.workflow.db.IConstants;
import cn.com.garvanix.workflow.db.IIdentified;
import cn.com.garvanix.workflow.db.ormapping.QueryBeanMapping;
import cn.com.garvanix.workflow.exception.WFOSCacheException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 客户引擎服务器缓存处理
 *
 */
public final class DataCache {
	private static final Logger logger = Logger.getLogger(DataCache.class
			.getName());

	private DataCache(){
		
	}

	/**
	 * 私有方法，不对外提供
	 * 获得缓存中某个表数据模板对象
	 */
	private static Map getTableData(String tableName) {
		// Returns null when the cache object is absent or empty, or when CacheManager throws
		// WFOSCacheException. Example: the cache object {"T": {"1": bean}} stored under "T" yields
		// {"1": bean}.
		try {
			Map _map = (Map) CacheManager.getInstance().getCacheObject(
					tableName);
			if (_map == null || _map.isEmpty()) {
				return null;
			}
			return (Map) _map.get(tableName);
		} catch (WFOSCacheException e) {
			return null;
		}
	}

	/**
	 * 对外提供，添加某个表的数据模板对象，map中是<key-id,value-beanobject>
	 */
	public static void addCache(String tableName, Map map) {
		// When the table has no inner map, the passed map becomes the cache object unchanged.
		// Otherwise its entries are merged into the inner map that was found, and that map is
		// stored back under tableName.
		Map _map = getTableData(tableName);
		if (_map == null || _map.isEmpty()) {
			CacheManager.getInstance().putCacheObject(tableName, map);
		} else {
			_map.putAll(map);
			CacheManager.getInstance().putCacheObject(tableName, _map);
		}

	}

	/**
	 * 对外提供 同步单个bean对象
	 */
	public static boolean addCache(String tableName, Object obj) {
		// obj must implement IIdentified because its getId() value becomes the map key.
		if(obj == null || tableName == null){
			logger.error("[ addCache（）  ] 传入的参数为空 [tablename = "+tableName+"] [obj = "+ obj+"]！");
			return false;
		}
		if (!(obj instanceof IIdentified)) {
			logger.error("[ addCache（）  ] 传入的参数[obj = " + obj
					+ "] 不是IIdentified的子类！");
			return false;
		}
		Map _map = getTableData(tableName);
		// When the table is not cached yet, this builds the wrapper {tableName: {id: obj}} and
		// stores it through the Map overload.
		if (_map == null || _map.isEmpty()) {
			logger.debug("[ addCache ]从缓存中获得表对象[table = " + tableName
					+ "]为空！");
			_map = new HashMap();
			Map temp = new HashMap();
			temp.put(((IIdentified) obj).getId(), obj);
			_map.put(tableName, temp);
			addCache(tableName, _map);
		}
		_map.put(((IIdentified) obj).getId(), obj);
		logger.debug("[ addCache ]  同步表对象[table = " + tableName + "][ obj = "
				+ obj + "]成功！");
		return true;
	}

	/**
	 * 根据表名获得所有该表的数据
	 */
	public static Map getCacheByTableName(String tablename) {
		// Never returns null: a null name, or a table still empty after one reload, yields a new
		// empty HashMap. The lookup uses the uppercased name, and the reload uppercases the name
		// itself.
		if (tablename == null) {
			logger.warn("[ getCacheByTableName  ] 传入的表名为null");
			return new HashMap();
		}
		Object obj = DataCache.getTableData(tablename.toUpperCase());
		if (obj == null) {
			/**
			 * 此处获得表数据为空时：可能由于该表在缓存中不存在，需要重新加载该表数据到缓存。
			 */
			logger.info("[ getCacheByTableName  ] 从缓存中获得表数据 [" + tablename
					+ "] 数据为空！系统将从数据库中获得数据");
			// Only one reload is attempted; a table that stays empty is not retried here.
			DataCache.reloadTableData(tablename);
			obj = DataCache.getTableData(tablename.toUpperCase());
			if (obj == null) {
				// 如果还是为空，则直接返回空Map
				logger.info("[ getCacheByTableName  ] 从数据库中获得表 [" + tablename
						+ "] 数据为空！");
				return new HashMap();
			}
		}
		return (Map) obj;
	}

	/**
	 * 根据table主键获得缓存中单个bean模板对象。
	 */
	public static Object getCacheById(String tablename, String id) {
		if(tablename == null || id == null){
			logger.warn("[ getCacheById ] 传入的参数为空！tablename=[ "+tablename+"] ,id = [ "+ id+"]");
			return null;
		}
		// Uppercasing first makes the later TWF_PROCESSES comparison and the cache lookups use the
		// same name form.
		tablename = tablename.toUpperCase();
		Map tableData = DataCache.getCacheByTableName(tablename);
		if(tableData == null){
			logger.warn("[ getCacheById ] 根据条件查询的结果为空！tablename=[ "+tablename+"] ,id = [ "+ id+"]");
			return null;
		}
		Object obj = tableData.get(id);
		if (obj != null) {
			return obj;
		} else {
			
			// A missing process id reloads all the process-related tables, not just the processes
			// table, so a newly published process arrives with its related rows.
			if(tablename.equals(IConstants.TWF_PROCESSES)){
				logger.warn("[ getCacheById ] 该过程 [ "+id+" ] 是新加入过程，需要将相关数据加入到缓存！");
				DataLoadProperties.getInstance().loadNewProcessToCache();
			}else{
			
				/**
				 * 未在缓存中发现其模板对象 则单独查询 并同步到缓存
				 */
				QueryBeanMapping query =null;
				try {
					// Loads only the single row for this id; a missing bean class for the table
					// makes the method return null.
					query = new QueryBeanMapping(tablename, id);
					obj = query.getBeanObject();
					if (obj != null) {
						addCache(tablename, obj);
					} 
				} catch (ClassNotFoundException e) {
					logger.warn("[ getCacheById ] 从系统配置中获得表 [" + tablename + "] 对于的映射bean为null.");
					return null;
				}
			}
			
			// Re-reads after loading, so the result is whatever the reload put in the cache, or
			// null if the id is still absent.
			tableData = DataCache.getCacheByTableName(tablename);
			if(tableData != null){
				obj = tableData.get(id);
			}
			return obj;
		}
	}

	
	
	/**
	 * 根据表名和id获得所有表数据；
	 */
	public static List getCacheListById(String tablename,String id,boolean isfresh){
		// With isfresh set, the table is reloaded before reading. The loop keeps the cached values
		// whose equals(id) is true, comparing whole values rather than their keys.
		if(tablename == null || id == null){
			logger.warn("[ getCacheListById ] 传入的参数为空！tablename=[ "+tablename+"] ,id = [ "+ id+"]");
			return null;
		}
		List result = new ArrayList();
		if(isfresh){
			DataLoadProperties.getInstance().loadTableDataToCache(tablename);
		}
		Map tableData = DataCache.getCacheByTableName(tablename);
		if(tableData.isEmpty()){
			return result;
		}
		Collection collections = tableData.values();
		Iterator it = collections.iterator();
		while(it.hasNext()){
			Object obj = it.next();
			if(obj.equals(id)){
				result.add(obj);
			}
		}
		return result;
		
		
	}
	
	/**
	 * 根据表名和id获得所有表数据
	 */
	public static List getCacheListById(String tablename,String id){
		// Reads the table without forcing a reload.
		return DataCache.getCacheListById(tablename,id,false);
	}
	
	/**
	 * 从缓存中移除一个模板对象。
	 */
	public static boolean removeCache(String tablename, String id) {
		// Returns true only when the id was present and removed. The table name is used as given,
		// not uppercased, and null arguments, an absent table or an unknown id all return false.
		if(tablename == null || id == null){
			logger.warn("[ removeCache ] 传入的参数为空！tablename=[ "+tablename+"] ,id = [ "+ id+"]");
			return false;
		}
		Map tableData = DataCache.getTableData(tablename);
		if(tableData == null || tableData.isEmpty()){
			logger.warn("[ removeCache ] 缓存中无此数据！tablename=[ "+tablename+"] ,id = [ "+ id+"]");
			return false;
		}
		if(tableData.remove(id) == null){
			logger.warn("[ removeCache ] 缓存中无此数据，不能移除！tablename=[ "+tablename+"] ,id = [ "+ id+"]");
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 根据表名移除缓存该表的所有数据。
	 */
	public static void remove(String tablename){
		// Null or blank names are ignored; otherwise the whole cache object for the table is
		// dropped.
		if(tablename == null || tablename.trim().length()<=0){
			return;
		}
		CacheManager.getInstance().removeCacheObject(tablename);
	}
	
	/**
	 * 根据表名移除缓存该表的所有数据。
	 */
	public static void remove(String[] tablenames){
		// Each entry goes through remove(String), so null or blank entries are skipped.
		if(tablenames == null || tablenames.length <=0){
			return;
		}
		for(int i=0;i<tablenames.length;i++){
			String tablename = tablenames[i];
			DataCache.remove(tablename);
		}
	}
	/**
	 * 根据表名重新加载缓存该表的所有数据。
	 */
	public static void reloadTableData(String tablename){
		if(tablename == null){
			logger.warn("[ getCacheByTableName  ] 传入的表名为null");
			return;
		}
		DataLoadProperties.getInstance().loadTableDataToCache(tablename);
	}
	
	/**
	 * 服务器缓存容量大小
	 */
	public static int getCapacity() {
        // Both sizes come straight from CacheManager.
        return CacheManager.getInstance().getCapacity();
    }

    public static int getSize() {
        return CacheManager.getInstance().getSize();
    }
	
}
