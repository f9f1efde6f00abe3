/*
 * Builds a SELECT for one table row from a table name and key value, and loads that row as a bean.
 * The table name is looked up in DataLoadProperties to get a bean class name, and that class's
 * ".wfml.properties" classpath resource names the key column through IBeanMapping.TABLE_KEY.
 * getBeanObject calls getQuerySql, which fills the shared beanname field, then runs the SQL
 * through DBHelper. Each failed step returns null instead of throwing, except for a missing bean
 * class.
 */
package cn.com.garvanix.workflow.db.ormapping;

import cn.com.garvanix.workflow.db.DBHelper;
import cn.com.garvanix.workflow.db.datamodel.DataLoadProperties;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 根据表名和主键值，按配置的 bean 查询数据
 */
public class QueryBeanMapping {
	private static Logger logger = Logger.getLogger(QueryBeanMapping.class.getName());
	
	private String tablename = null;
	private String id = null;
	/**
	 * Set by getQuerySql from the table-to-bean mapping, and read by getBeanObject right after
	 * that call.
	 */
	private String beanname = null;

	public QueryBeanMapping(String tablename, String id) {
		this.tablename = tablename;
		this.id = id;
	}
	/**
	 * 组织查询数据的 sql
	 * @return 查询 sql，无法组织时返回 null
	 */
	public String getQuerySql(){
		
		//如果 tablename 或 id = null , 不查询，直接返回 null
		if(tablename == null || id == null ){
			logger.debug(new StringBuilder("[ getQuerySql() ] \u53c2\u6570\u4e3anull [tablename=").append(tablename).append("]  [ id = ").append(id).append(" ]").toString());
			return null ;
		}
		
		//没有载入 DataLoadProperties ，直接返回
		if(DataLoadProperties.getInstance().getProperties() == null)
			return null ;
		
		// The lookup uses the table name exactly as given, so its case and spacing must match the
		// key in the mapping.
		this.beanname = DataLoadProperties.getInstance().getProperties().getProperty(this.tablename);
		
		//如果 beanname = null , 不查询，直接返回 null
		if(this.beanname == null){
			logger.debug( new StringBuilder("[ getQuerySql() ] \u4ece\u914d\u7f6e\u6587\u4ef6\u4e2d\u83b7\u5f97 [tablename=").append(this.tablename).append("] \u7684bean\u4e3anull\uff01").toString()) ;
			return null ;
		}
		
		//获取该 beanname 的  ".wfml.properties" 文件 ，用 Properties类处理
		String propertiesFileName = new StringBuilder(this.beanname.replaceAll("\\.", "/")).append(".wfml.properties").toString();
		Properties properties = new Properties();
		
		/*
		 * 放进Properties 后，可以用  getProperty("propertyName")获得 key对应的value， 
		 * 如getProperty("KEY")
		 */
		try {
			// The path is resolved from the classpath root, so a bean name a.b.Order gives
			// a/b/Order.wfml.properties.
			InputStream is = this.getClass().getClassLoader().getResourceAsStream(propertiesFileName); 
			if(is == null){
				logger.debug(new StringBuilder("[ getQuerySql() ] \u83b7\u5f97\u914d\u7f6e\u6587\u4ef6 [").append(propertiesFileName).append("] \u4e3a\u7a7a\uff0c\u4f7f\u7528\u8be5\u914d\u7f6e\u6587\u4ef6\u8fdb\u884c\u7ec4\u7ec7\u67e5\u8be2\u6570\u636esql\uff01").toString());
				return null ;	
			}
			// Closing in finally releases the stream even when load throws; the outer catch then
			// turns that failure into a null result.
			try {
				properties.load(is);
			} finally {
				is.close();
			}
		
			// KEY names the key column; the looked-up value comes from this.id.
			String keyColumnName = properties.getProperty(IBeanMapping.TABLE_KEY);
			// A missing value, the literal text "null" or a blank value all count as having no key
			// column.
			if (keyColumnName == null || keyColumnName.equals("null") || keyColumnName.trim().length() <= 0)
				return null; // keyColumnName 为null ， 直接返回 null
			
			// Single quotes in id are doubled, while the table and column names go in as they are;
			// e.g. table T, key K and id 1'2 give SELECT * FROM T WHERE  K = '1''2'.
			return (new StringBuilder("SELECT * FROM ").append(this.tablename).
					append(" WHERE  ").append(keyColumnName).append(" = '").
					append(this.id.replace("'", "''")).append("'").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached after any exception has been printed.
		return null ;
	}
	/**
	 * 获取 Object
	 * @return 查询到的第一个 bean，没有时返回 null
	 * @throws ClassNotFoundException 
	 */
	public Object getBeanObject() throws ClassNotFoundException{
		
		String sql = getQuerySql() ;
		
		// A non-null sql means beanname was set during this call; Class.forName passes
		// ClassNotFoundException up to the caller.
		if(sql != null && this.beanname != null){
			Class beanClass = Class.forName(this.beanname);
			List lt = DBHelper.getInstance().getBeansFromSQL(sql, beanClass);
			// Only the first row is returned and any others are dropped; a null or empty list
			// gives null.
			if(lt != null && lt.size() >= 1 )
				return lt.get(0);
		}
		
		return  null ;
	}
}
