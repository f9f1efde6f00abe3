/*
 * Reads one business value bound to a form in two steps. It first finds, in TWFFORMCHECK, the
 * table linked to an activity and field. It then reads that field's column from that table for the
 * process instance, using FLOW_INID.
 */
package cn.com.garvanix.workflow.wapi;

import cn.com.garvanix.workflow.db.DBHelper;

import org.apache.log4j.Logger;

public final class FormManager {
	
	private static final  Logger logger=Logger.getLogger(FormManager.class.getName());
	
	private static FormManager instance=new FormManager();
	
	private FormManager(){
		
	}
	/**
	 * <p>获得管理器的实例</p>
	 * @return FormManager 管理器
	 */
	public static FormManager getInstance() {
		return instance;
	}

	/** 转义SQL字符串常量中的单引号 */
	private static String escapeSql(String value){
		// Doubles each single quote so the value stays inside a quoted SQL literal, so O'Neil
		// becomes O''Neil; null passes through as null.
		return value == null ? null : value.replace("'", "''");
	}

	/** 获取表单里面相应元素的值 */
	public String getFormElementResult(String activityId, String processInstanceId, String element){
		// activityId and element must be non-null, since trim() is called on them before escaping.
		String sql = "SELECT FK.TABLENAME FROM TWFFORMCHECK FK WHERE FK.ACTIVITYID ='"+ escapeSql(activityId.trim()) + "' AND FK.FIELDID='"+escapeSql(element.trim())+"' ";
		String tablename = DBHelper.getInstance().getSingleValueFromSQL(sql);
		logger.info("[getFormElementResult(activityId,processInstanceId,element)]获取的活动节点[activityId="+activityId+"]在过程实例[processInstanceId="+processInstanceId+"]捆绑的业务表为:[tablename="+tablename+"]");
		logger.info("[getFormElementResult(activityId,processInstanceId,element)]" +"[查询sql="+sql+"]");
		// No form binding for this activity and field gives null, and the second query is then
		// never run.
		if(tablename == null){
			logger.warn("[getFormElementResult(activityId,processInstanceId,element)]获取的活动节点[activityId="+activityId+"]在过程实例[processInstanceId="+processInstanceId+"]捆绑的业务表为空！请查找流程定义图！");
			return null;
		}
		// The trimmed element is used directly as the column name, and the table name from the
		// first query is used as read.
		String businessSQL = "SELECT T."+element.trim()+" FROM "+tablename+" T WHERE T.FLOW_INID = '"+escapeSql(processInstanceId)+"' ";
		String result = DBHelper.getInstance().getSingleValueFromSQL(businessSQL);
		logger.info("[getFormElementResult(activityId,processInstanceId,element)]获取的活动节点[activityId="+activityId+"]在过程实例[processInstanceId="+processInstanceId+"]捆绑的业务表"
																							+"[tablename="+tablename
																							+"]的列[element="+element+"]值为：["+result+"]");
		logger.info("[getFormElementResult(activityId,processInstanceId,element)]" +"[查询值sql="+businessSQL+"]");
		
		// This is the single value that DBHelper returns for the query, logged above together with
		// the SQL.
		return result;
	}
	
	
	
}
