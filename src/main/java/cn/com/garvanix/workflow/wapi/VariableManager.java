/*
 * Reads and writes workflow variables: per-instance values live in DataCache under the instance id
 * joined with the variable name, and process-level initial values come from TWFVARIABLE.
 * getVariableValue tries the instance value first and falls back to the process's initial value
 * found through ProcessInstanceManager. Writes go through a caller-supplied VWFTransaction as an
 * update, then an insert when no row matched, and each written row is then pushed into the cache
 * through SynCache. The singleton is created when the class loads.
 */
package cn.com.garvanix.workflow.wapi;

import cn.com.garvanix.workflow.db.DBHelper;
import cn.com.garvanix.workflow.db.IConstants;
import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.db.datamodel.DataCache;
import cn.com.garvanix.workflow.db.model.ProcessInstance;
import cn.com.garvanix.workflow.db.model.WFProcessInstanceData;
import cn.com.garvanix.workflow.db.model.WFVariable;
import cn.com.garvanix.workflow.exception.SaveVariableException;
import cn.com.garvanix.workflow.exception.SynCacheException;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * @描述：业务无关
 * 
 */

final public class VariableManager {
	private static final Logger logger = Logger.getLogger(VariableManager.class
			.getName());

	// 唯一实例
	private static VariableManager instance = new VariableManager();

	// 定义一个静态方法返回VariableManager的对象
	public static VariableManager getInstance() {
		return VariableManager.instance;
	}

	private VariableManager() {
	}

	/**
	 * @desc：根据传入的PROCESSID和变量名，查询 TWFVARIABLE 表中变量的初始值。
	 */
	public String getVariableInitialValue(String processid, String variableName) {
		if (processid == null || variableName == null) {
			logger
					.warn(new StringBuilder(
							"[ getVariableValue（） ]传入的参数为null [processid=")
							.append(processid).append("],[variableName=")
							.append(variableName).append("]").toString());
			return null;
		}
		// Single quotes are doubled so a value like O'Neil becomes 'O''Neil' inside the SQL
		// literal; both inputs are trimmed first.
		String sqlstr = new StringBuilder(
				"SELECT WFV.INITIALVALUE FROM TWFVARIABLE WFV ")
				.append("WHERE WFV.PROCESSID = '").append(processid.trim().replace("'", "''"))
				.append("' AND WFV.NAME = '").append(variableName.trim().replace("'", "''"))
				.append("' ").toString();
		return DBHelper.getInstance().getSingleValueFromSQL(sqlstr);
	}

	/**
	 * @desc 根据传入的PROCESSID和变量名，从缓存中取得变量的初始值；
	 *       缓存中没有满足条件的变量时返回null。
	 */
	public String getVariableInitialValueFromCache(String processid,
			String variableName) {
		if (processid == null || variableName == null) {
			logger
					.warn(new StringBuilder(
							"[ getVariableValue（） ]传入的参数为null [processid=")
							.append(processid).append("],[variableName=")
							.append(variableName).append("]").toString());
			return null;
		}
		// Cache ids here are trimmed and upper-cased, e.g. processid "p1" and name "amount" give
		// "P1AMOUNT"; getVariableValue's instance key is not upper-cased.
		String id = new StringBuilder(processid.trim().toUpperCase()).append(
				variableName.trim().toUpperCase()).toString();
		Object obj = DataCache.getCacheById(
				IConstants.TWF_VARIABLE, id);
		if (obj != null && obj instanceof WFVariable)
			return ((WFVariable) obj).getInitialvalue();
		return null;
	}

	/**
	 * @desc 先从缓存中取过程实例变量的值，取不到时取该过程中变量的初始值
	 */
	public String getVariableValue(String processInstanceId, String variableName) {
		String value = null;
		if (processInstanceId == null || variableName == null) {
			logger
					.warn(new StringBuilder(
							"[ getVariableValue（） ]传入的参数为null [processInstanceId=")
							.append(processInstanceId).append("],[variableName=")
							.append(variableName).append("]").toString());
			return value;
		}

		// Instance id and name are concatenated with no separator, e.g. "pi7" plus "amount" gives
		// "pi7amount".
		String id = new StringBuilder(processInstanceId.trim()).append(
				variableName.trim()).toString();
		Object obj = DataCache.getCacheById(
				IConstants.TWF_PROCESSINSTANCEDATA, id);
		if (obj != null && obj instanceof WFProcessInstanceData)
			value = ((WFProcessInstanceData) obj).getValue();
		// Only a null cached value triggers the fallback; an empty string stored for the instance
		// is returned as is.
		if (value == null) {
			ProcessInstance processInstance = ProcessInstanceManager
					.getInstance().getProcessInstanceById(processInstanceId);
			if (processInstance == null || processInstance.getProcessid() == null) {
				logger
						.error(new StringBuilder(
								"[ getVariableValue() ] 从缓存中根据过程实例id [ ")
								.append(processInstanceId).append(
										" ] 获得过程为空！").toString());
				return null;
			}
			// The fallback reads TWFVARIABLE from the database, not the cached copy.
			value = getVariableInitialValue(processInstance.getProcessid(),
					variableName);
		}
		return value;
	}

	/**
	 * 更新或新增流程实例变量的值
	 * 
	 * @return 保存的变量个数
	 * @throws SaveVariableException
	 */
	public int saveVariableValue(String processInstanceId, Map paramater,
			VWFTransaction transaction) throws SaveVariableException {
		if (processInstanceId == null || paramater == null) {
			logger.error("[ saveVariableValue() ] 传入的参数为null！");
			throw new SaveVariableException(" 传入的参数为null!");
		}
		Iterator it = paramater.entrySet().iterator();
		int count = 0;
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			// Keys and values are cast to String, so a non-String entry throws ClassCastException;
			// null keys are skipped and not counted.
			if (entry == null)
				continue;
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			if (key != null) {
				// A null value is stored as an empty string because the single-variable overload
				// rejects null.
				saveVariableValue(processInstanceId, key, (value == null ? ""
						: value), transaction);
				count++;
			}
		}
		// The count is the number of entries saved, not database rows; if one entry throws,
		// earlier entries have already run in the same transaction.
		return count;
	}

	/**
	 * 保存变量值，先更新，没有更新到记录时新增
	 * 
	 * @return 受影响的记录数
	 * @throws SaveVariableException
	 */
	public int saveVariableValue(String processInstanceId, String variableName,
			String variableValue, VWFTransaction transaction)
			throws SaveVariableException {
		if (processInstanceId == null || variableName == null
				|| variableValue == null || transaction == null) {
			logger.error("[ saveVariableValue() ] 传入的参数为null！");
			throw new SaveVariableException(" 传入的参数为null!");
		}

		// Names, values and instance ids containing '=' or a single quote are rejected before they
		// are put into the SQL text.
		if (variableName.indexOf("=") >= 0 || variableName.indexOf("'") >= 0) {
			logger.error(new StringBuilder(
					"[ saveVariableValue() ] 传入的变量值 [ ").append(variableName)
					.append(" ] 包含特殊字符！").toString());
			throw new SaveVariableException(new StringBuilder(" 传入的变量值 [ ")
					.append(variableName).append(" ] 包含特殊字符!").toString());
		}
		if (variableValue.indexOf("=") >= 0) {
			logger.error(new StringBuilder(
					"[ saveVariableValue() ] 传入的变量值 [ ").append(variableValue)
					.append(" ] 包含特殊字符！").toString());
			throw new SaveVariableException(new StringBuilder(" 传入的变量值 [ ")
					.append(variableValue).append(" ] 包含特殊字符!").toString());
		}
		if (variableValue.indexOf("'") >= 0) {
			logger.error(new StringBuilder(
					"[ saveVariableValue() ] 传入的变量值 [ ").append(variableValue)
					.append(" ] 包含特殊字符！").toString());
			throw new SaveVariableException(new StringBuilder(" 传入的变量值 [ ")
					.append(variableValue).append(" ] 包含特殊字符!").toString());
		}
		if (processInstanceId.indexOf("=") >= 0
				|| processInstanceId.indexOf("'") >= 0) {
			logger.error(new StringBuilder(
					"[ saveVariableValue() ] 传入的变量值 [ ").append(
					processInstanceId).append(" ] 包含特殊字符！").toString());
			throw new SaveVariableException(new StringBuilder(" 传入的变量值 [ ")
					.append(processInstanceId).append(" ] 包含特殊字符!")
					.toString());
		}

		String update_sql = new StringBuilder(
				"UPDATE TWFPROCESSINSTANCEDATA P SET")
				.append(" P.VALUE = '").append(variableValue).append("' ")
				.append("WHERE P.PROCESSINSTANCEID = '").append(
						processInstanceId).append("' AND P.OBJECTCODE = '")
				.append(variableName).append("'").toString();
		// The insert lists values by position, so it depends on the table's column order: instance
		// id, category "2", variable name, value.
		String insert_sql = new StringBuilder(
				"INSERT INTO TWFPROCESSINSTANCEDATA VALUES('").append(
				processInstanceId).append("','").append(
				"2")
				.append("','").append(variableName).append("','").append(
						variableValue).append("')").toString();

		int count = 0;
		try {
			count = transaction.executeUpateWithOutRollback(update_sql);
			// Zero updated rows means no record exists yet for this instance and variable, so the
			// insert is run in the same transaction.
			if (count == 0) {
				count = transaction.executeUpateWithOutRollback(insert_sql);
				logger.info(new StringBuilder(
						"[ saveVariableValue（） ] 新增过程实例变量值的sql[ ").append(
						insert_sql).append(" ]").toString());
			} else {
				logger.info(new StringBuilder(
						"[ saveVariableValue（） ] 更新过程实例变量值的sql[ ").append(
						update_sql).append(" ]").toString());
			}
		} catch (SQLException e) {
			logger.error(new StringBuilder(
					"[ saveVariableValue() ] 执行sql，出现异常！\n").append(
					e.getMessage()).toString());
			throw new SaveVariableException(" 执行sql，出现异常！", e);
		}
		// The cache is refreshed only after a row was written, with the same category as the
		// insert, so later reads see the new value.
		if (count > 0) {
			WFProcessInstanceData processInstanceData = new WFProcessInstanceData();
			processInstanceData.setProcessinstanceid(processInstanceId);
			processInstanceData.setObjectcode(variableName);
			processInstanceData.setValue(variableValue);
			processInstanceData
					.setCategory("2");
			try {
				SynCache.syn(processInstanceData);
			} catch (SynCacheException e) {
				logger.error(new StringBuilder(
						"[ saveVariableValue() ] 同步缓存出现异常！\n").append(e.getMessage())
						.toString());
				// A cache failure is thrown after the SQL has already run in the caller's
				// transaction.
				throw new SaveVariableException(" 同步缓存出现异常！", e);
			}
		}
		return count;
	}
}
