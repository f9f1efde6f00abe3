/*
 * Loads table data into the nested shape the cache uses: a one-entry map from table name to an
 * insertion-ordered map of id to bean. The list form queries rows through DBHelper, bundles them
 * into beans of the named class and keys each bean by IIdentified.getId(). The two-argument form
 * fetches a single bean through QueryBeanMapping.
 */
package cn.com.garvanix.workflow.db.datamodel;

import cn.com.garvanix.workflow.db.BeanBundler;
import cn.com.garvanix.workflow.db.DBHelper;
import cn.com.garvanix.workflow.db.IIdentified;
import cn.com.garvanix.workflow.db.ormapping.QueryBeanMapping;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 把表数据查询成缓存使用的结构：{表名: {id: bean}}
 */
public final class WFResultSet {
	private static final Logger logger = Logger.getLogger(WFResultSet.class.getName());

	private static WFResultSet instance = new WFResultSet();

	private WFResultSet() {
	}

	public static WFResultSet getInstance() {
		return instance;
	}

	/**
	 * 查询表数据，按查询顺序返回 {tablename: {id: bean}}；sql或类名为null、查询出错时返回null
	 */
	public Map handle(String tablename, String sql, String className) {
		if (sql == null || className == null)
			return null;
		List rows = (List) DBHelper.getInstance().getBeansFromSQL(tablename, sql).get(tablename);
		if (rows == null)
			return null;
		List beans;
		try {
			beans = new BeanBundler(Class.forName(className.trim())).handle(rows);
		} catch (ClassNotFoundException e) {
			logger.error("[ handle() ] 映射类 [" + className + "] 不存在！");
			return null;
		}
		Map data = new LinkedHashMap();
		for (int i = 0; i < beans.size(); i++) {
			Object bean = beans.get(i);
			// The bean class must implement IIdentified or this cast throws. Beans with equal ids
			// collapse: the later bean replaces the earlier one but keeps the first one's position
			// in the LinkedHashMap.
			data.put(((IIdentified) bean).getId(), bean);
		}
		Map result = new LinkedHashMap();
		result.put(tablename, data);
		return result;
	}

	/**
	 * 从数据库查询表中的一个bean
	 */
	public Object handle(String tablename, String id) {
		try {
			return new QueryBeanMapping(tablename, id).getBeanObject();
		} catch (ClassNotFoundException e) {
			logger.error("[ handle() ] 表 [" + tablename + "] 的映射类不存在！");
			return null;
		}
	}
}
