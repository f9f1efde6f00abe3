/*
 * Builds insert, update, delete and select-by-key SQL text for one bean from a properties file on
 * the classpath that sits at the bean's class path. The constructor loads the file into a table
 * name, a key column and a column-to-type map; each generator then reads values through the bean's
 * public getters by reflection and quotes them as literals. Reflection failures are logged with a
 * numbered code and rethrown as BeanMappingException, while missing configuration or values make
 * the generators log and return null.
 */
package cn.com.garvanix.workflow.db.ormapping;

import cn.com.garvanix.workflow.commons.Contains;
import cn.com.garvanix.workflow.db.IIdentified;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 通过将映射文件名命名为{类的全名,点用斜线代替}.wfml.properties文件，提供Bean的增删查改对应的sql语句生成
 */
public class BeanMapping implements IBeanMapping {
	
	static Logger logger = Logger.getLogger(BeanMapping.class.getName());
	
	private final Object bean;
	private final String MAPPING_FILE_NAME;
	private final Properties properties;
	// 表名
	private String tablename;
	// 关键值KEY
	private String keyColumnName;
	// 列名及类型，类型可取的值为String和Date
	private Map colums = new HashMap();
	
	public BeanMapping(Object bean){
		this.bean = bean;
		// For example a bean of class a.b.Task is looked up as a/b/Task.wfml.properties through
		// this class's class loader.
		MAPPING_FILE_NAME = new StringBuilder()
			.append(bean.getClass().getName().replaceAll("\\.", "/"))
			.append(".wfml.properties").toString();
		
		properties = new Properties();
		try {
			InputStream is = this.getClass().getClassLoader().getResourceAsStream(MAPPING_FILE_NAME);
			if(is != null){
				try {
					properties.load(is);
				} finally {
					is.close();
				}
				// Parsing runs only once the stream has loaded; if the file is absent or
				// unreadable the fields stay null and the map empty, so insert, update and delete
				// return null and getQuerySQLByKeyId throws.
				inti();
			}else{
				logger.error("[ BeanMapping(Object) ]:映射文件["+MAPPING_FILE_NAME+"]加载错误！\n");
			}
		} catch (IOException e) {
			logger.error("[ BeanMapping(Object) ]WF-ORMAPPING-00:映射文件["+MAPPING_FILE_NAME+"]加载错误！\n"+e.toString());
			
		}
	}
	
	private void inti(){
		tablename = properties.getProperty(TABLENAME);
		keyColumnName = properties.getProperty(TABLE_KEY);
		Enumeration enumeration = properties.keys();
		while(enumeration.hasMoreElements()){
			String colnumName = (String) enumeration.nextElement();
			// A key column listed among the properties therefore stays in this map.
			if(colnumName != null && !colnumName.equals(TABLENAME) && !colnumName.equals(TABLE_KEY)){
				colums.put(colnumName, properties.get(colnumName));
			}
		}
	}

	@Override
	public String getInsertSQL() throws BeanMappingException {
		try {
			return generateInserSQL();
		} catch (SecurityException e) {
			logger.error("[ getInsertSQL() ] WF-ORMAPPING-01:\n"+e.toString());
			throw new BeanMappingException(e);
		} catch (IllegalArgumentException e) {
			logger.error("[ getInsertSQL() ] WF-ORMAPPING-02:\n"+e.toString());
			throw new BeanMappingException(e);
		} catch (NoSuchMethodException e) {
			logger.error("[ getInsertSQL() ] WF-ORMAPPING-03:\n"+e.toString());
			throw new BeanMappingException(e);
		} catch (IllegalAccessException e) {
			logger.error("[ getInsertSQL() ] WF-ORMAPPING-04:\n"+e.toString());
			throw new BeanMappingException(e);
		} catch (InvocationTargetException e) {
			logger.error("[ getInsertSQL() ] WF-ORMAPPING-05:\n"+e.toString());
			throw new BeanMappingException(e);
		}
	}
	
	private String generateInserSQL() 
			throws SecurityException, IllegalArgumentException, NoSuchMethodException, IllegalAccessException, InvocationTargetException{
		
		if(!isValidate())
			return null;
		
		// Drops the key column, matched in upper case, so it is not written twice; if it was the
		// only column listed, nothing remains and null is returned.
		colums.remove(keyColumnName.toUpperCase());
		if(colums.isEmpty()){
			logger.info("[ generateInserSQL ] 无表列，请检查是否出现错误。");
			return null;
		}
		
		return assemblyInsertSQL();
	}
	
	private String assemblyInsertSQL() throws SecurityException, IllegalArgumentException, NoSuchMethodException, IllegalAccessException, InvocationTargetException{
		
		
		// The key column always comes first, and its value comes from getId, so the bean must
		// implement IIdentified rather than offer a getter named after the key.
		String sqlStr = new StringBuilder().append("INSERT INTO ").append(tablename).append("(").append(keyColumnName).append(" ").toString();
		Object keyValue = ((IIdentified)bean).getId();
		String assemblyColumsValue = new StringBuilder("(").append(quoteKeyValue(keyValue)).toString();
		
		Iterator it = colums.keySet().iterator();
		StringBuffer _values = new StringBuffer(assemblyColumsValue);
		StringBuffer _colums = new StringBuffer(sqlStr);
		while(it.hasNext()){
			String columName = (String) it.next();
			String columType = (String) colums.get(columName);
			if(columType != null)
				columType = columType.toUpperCase();
			
			String nextAssemblyColumsValue = assemblyColumsValue(bean, columName, columType);
			
			// A column whose getter returns null, or that has no type in the file, is left out of
			// both lists.
			if(nextAssemblyColumsValue != null){
				_colums.append(" ,").append(columName).append("  ");
				_values.append(",").append(nextAssemblyColumsValue.trim());
			}
			
			// Both lists are closed once the iterator is exhausted, even if this last column was
			// skipped. With table T, key ID, getId 1 and a String column NAME holding O'Neil, the
			// result is INSERT INTO T(ID  ,NAME  ) VALUES ('1','O''Neil').
			if(!it.hasNext()){
				_values.append(")");
				_colums.append(")");
			}
				
		}
		
		return new StringBuilder().append(_colums.toString()).append(" VALUES ").append(_values).toString();
	}
	
	private String quoteKeyValue(Object keyValue){
		// A null id becomes the bare SQL null; otherwise each quote is doubled and the text
		// wrapped in quotes, so a'b becomes 'a''b'.
		if(keyValue == null)
			return "null";
		return new StringBuilder("'").append(keyValue.toString().replace("'", "''")).append("'").toString();
	}
	
	/**
	 * 组装列值
	 */
	private String assemblyColumsValue(Object obj,String columName,String columType) throws SecurityException, IllegalArgumentException, NoSuchMethodException, IllegalAccessException, InvocationTargetException{
		
		// The getter name is get plus the lowercased column name passed through
		// Contains.firstCaptialToUpper; the result is cast to String, so a getter of another type
		// throws ClassCastException, which the public wrappers do not catch.
		String value = (String) invokeValue(bean, getMethodsName(columName.toLowerCase()));
		
		// Values are trimmed, quotes doubled and wrapped in space-padded quotes; every type other
		// than DATE, unknown ones included, takes this string form.
		if(value != null && columType != null){
			if(columType.equals(BeanMappingType.COLUMS_TYPE_STRING))
				return new StringBuilder(" '").append(value.trim().replace("'", "''")).append("'  ").toString();
			else if(columType.equals(BeanMappingType.COLUMS_TYPE_DATE))
			{
				// A DATE value equal to SYSDATE after trimming is emitted unquoted; any other
				// value is trimmed, quote-escaped and wrapped in TO_DATE with the format
				// YYYY-MM-DD HH24:MI:SS.
				if(value.trim().equals(BeanMappingType.COLUMS_TYPE_DATE_DEFAULT_SYSTEM))
					return BeanMappingType.COLUMS_TYPE_DATE_DEFAULT_SYSTEM;
				else
					return new StringBuilder(" TO_DATE('").append(value.trim().replace("'", "''")).append("' ,'YYYY-MM-DD HH24:MI:SS') ").toString();
			}
			else
				return new StringBuilder(" '").append(value.trim().replace("'", "''")).append("'  ").toString();
		}
		
		return null;
	}
	
	public Object invokeValue(Object obj,String methodname) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException{
		// getMethod finds public methods only, inherited ones included; a missing getter raises
		// NoSuchMethodException and an exception inside the getter arrives as
		// InvocationTargetException.
		Method method = obj.getClass().getMethod(methodname);
		return method.invoke(obj);
	}
	
	private String getMethodsName(String attributename){
		return new StringBuilder("get").append(Contains.firstCaptialToUpper(attributename)).toString();
	}
	
	private boolean isValidate(){
		
		boolean result = true;
		if(properties.isEmpty()){
			logger.info(new StringBuilder("[ getInsertSQL() ] 属性配置文件的内容为空。[").append(MAPPING_FILE_NAME).append("]").toString());
			result = false;
		}
			
		
		if(tablename == null || tablename.trim().length() <= 0
				|| colums.isEmpty() || keyColumnName == null){
			logger.info(new StringBuilder("[ getInsertSQL() ] 初始化值出现错误。[tablename=").append(tablename).append("] [keyColumnName=").append(keyColumnName).append("]").toString());
			result = false;
		}
		
		return result;
	}

	/**
	 * Not guarded by isValidate: it checks its own inputs and throws instead of returning null,
	 * and a key name reading null in any case counts as missing. An id of  a'b  gives SELECT *
	 * FROM T WHERE  ID = 'a''b'.
	 */
	public String getQuerySQLByKeyId(String id) throws BeanMappingException {
		if(id == null || tablename == null || keyColumnName == null 
				|| "".equals(keyColumnName) || "NULL".equals(keyColumnName.toUpperCase())){
			logger.error("[ getQuerySQLByKeyId(String)] 必要参数为空！[id="+id+"] [tablename="+tablename+"] [keyColumnName="+keyColumnName+"]");
			throw new BeanMappingException("[ getQuerySQLByKeyId(String)] 必要参数为空！[id="+id+"] [tablename="+tablename+"] [keyColumnName="+keyColumnName+"]");
		}
			
		return new StringBuilder().append("SELECT * FROM ").append(tablename).append(" WHERE  ").append(keyColumnName).append(" = '").append(id.trim().replace("'", "''")).append("'").toString();
	}

	@Override
	public String getDeleteSQL() throws BeanMappingException {
		try {
			return generateDeleteSQL();
		} catch (SecurityException e) {
			logger.error("[ getDeleteSQL() ] WF-ORMAPPING-06:\n"+e.toString());
			throw new BeanMappingException(e);
		} catch (IllegalArgumentException e) {
			logger.error("[ getDeleteSQL() ] WF-ORMAPPING-07:\n"+e.toString());
			throw new BeanMappingException(e);
		} catch (NoSuchMethodException e) {
			logger.error("[ getDeleteSQL() ] WF-ORMAPPING-08:\n"+e.toString());
			throw new BeanMappingException(e);
		} catch (IllegalAccessException e) {
			logger.error("[ getDeleteSQL() ] WF-ORMAPPING-09:\n"+e.toString());
			throw new BeanMappingException(e);
		} catch (InvocationTargetException e) {
			logger.error("[ getDeleteSQL() ] WF-ORMAPPING-10:\n"+e.toString());
			throw new BeanMappingException(e);
		}
	}
	
	private String generateDeleteSQL() 
			throws SecurityException, IllegalArgumentException, NoSuchMethodException, IllegalAccessException, InvocationTargetException{
		if(!isValidate())
			return null;
		
		// Unlike insert, the key value here comes from the getter named after the key column and
		// is always quoted as a string; a null getter result makes it log and return null.
		String keyColumnValue = assemblyColumsValue(bean, keyColumnName, BeanMappingType.COLUMS_TYPE_STRING);
		if(keyColumnValue == null || keyColumnValue.trim().length() <= 0){
			logger.info(new StringBuilder("[ generateDeleteSQL[] ] 获取关键值【").append(keyColumnName).append("】为空！").toString());
			return null;
		}
		
		// With table T and a key ID reading 7 this gives DELETE  FROM T WHERE ID = '7'.
		return new StringBuilder()
			.append("DELETE  FROM ")
			.append(tablename)
			.append(" WHERE ")
			.append(keyColumnName)
			.append(" = ")
			.append(keyColumnValue.trim())
			.toString();
	}

	@Override
	public String getUpdateSQL() throws BeanMappingException {
		try {
			return generateUpadateSQL();
		} catch (SecurityException e) {
			logger.error("[ getUpdateSQL() ] WF-ORMAPPING-11:\n"+e.toString());
			throw new BeanMappingException(e);
		} catch (IllegalArgumentException e) {
			logger.error("[ getUpdateSQL() ] WF-ORMAPPING-12:\n"+e.toString());
			throw new BeanMappingException(e);
		} catch (NoSuchMethodException e) {
			logger.error("[ getUpdateSQL() ] WF-ORMAPPING-13:\n"+e.toString());
			throw new BeanMappingException(e);
		} catch (IllegalAccessException e) {
			logger.error("[ getUpdateSQL() ] WF-ORMAPPING-14:\n"+e.toString());
			throw new BeanMappingException(e);
		} catch (InvocationTargetException e) {
			logger.error("[ getUpdateSQL() ] WF-ORMAPPING-15:\n"+e.toString());
			throw new BeanMappingException(e);
		}
	}
	
	private String generateUpadateSQL() throws SecurityException, IllegalArgumentException, NoSuchMethodException, IllegalAccessException, InvocationTargetException{
		if(!isValidate())
			return null;
		
		return assemblyUpdateSQL();
	}
	
	private String assemblyUpdateSQL() throws SecurityException, IllegalArgumentException, NoSuchMethodException, IllegalAccessException, InvocationTargetException{
		
		// The key is read before any column, so a bean without a key value yields null even when
		// other columns are set.
		String keyColumnValue = assemblyColumsValue(bean, keyColumnName, BeanMappingType.COLUMS_TYPE_STRING);
		if(keyColumnValue == null || keyColumnValue.trim().length() <= 0){
			logger.info(new StringBuilder("[ generateDeleteSQL[] ] 获取关键值【").append(keyColumnName).append("】为空！").toString());
			return null;
		}
		
		String sqlStr = new StringBuilder().append("UPDATE ").append(tablename).append(" SET  ").toString();
		
		String assemblySqlStr = "";
		Iterator it = colums.keySet().iterator();
		
		StringBuffer sb = new StringBuffer(assemblySqlStr);
		
		boolean isFirstElement = true;
		
		while(it.hasNext()){
			String columName = (String) it.next();
			// The key column is matched after trimming and case-sensitively, and is not put into
			// SET.
			if(columName == null || (columName != null && columName.trim().equals(keyColumnName)))
				continue;
			
			String columType = (String) colums.get(columName);
			if(columType != null)
				columType = columType.toUpperCase();
			
			String nextAssemblyColumsValue = assemblyColumsValue(bean, columName, columType);
			
			if(nextAssemblyColumsValue != null){
				// The first column actually written gets no leading comma, since skipped null
				// values leave the flag unchanged; column order follows HashMap iteration and is
				// not fixed.
				if(isFirstElement){
					sb.append(columName.trim()).append(" = ").append(nextAssemblyColumsValue.trim());
					isFirstElement = false;
				}else{
					sb.append(",").append(columName.trim()).append(" = ").append(nextAssemblyColumsValue.trim());
				}
			}
		}
		
		assemblySqlStr = sb.toString();
		// If every non-key getter returned null there is nothing to set and null is returned;
		// otherwise with key ID reading 1 and NAME holding a the result is UPDATE T SET  NAME =
		// 'a' WHERE ID='1'.
		if(assemblySqlStr.equals(""))
			return null;
		
		return new StringBuilder()
			.append(sqlStr)
			.append(assemblySqlStr)
			.append(" WHERE ")
			.append(keyColumnName)
			.append("=")
			.append(keyColumnValue.trim())
			.toString();
		
	}

}
