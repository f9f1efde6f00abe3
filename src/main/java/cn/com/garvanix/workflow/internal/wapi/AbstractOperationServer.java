package cn.com.garvanix.workflow.internal.wapi;

import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.db.model.AbstractModel;
import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.db.ormapping.BeanMapping;
import cn.com.garvanix.workflow.db.ormapping.BeanMappingException;

import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * 数据库操作抽象服务器
 * @opt operations
 *
 */
public abstract class AbstractOperationServer implements IBasicOperationServer {
	//操作类型--保存
    private final String OPERATION_TYPE_SAVE = "S";
    //操作类型--更新
    private final String OPERATION_TYPE_UPDATE = "U";
    //操作类型--删除
    private final String OPERATION_TYPE_DEL = "D";
    //日志记录工具
    private static Logger logger = Logger.getLogger(AbstractOperationServer.class.getName());
	//操作目标对象
	protected Object bean;
	//数据库事务接口事例
	private VWFTransaction transaction;

	/**
	 * 获得操作的实体对象的当前状态
	 */
	public String getStatus() {
		// Only Task beans report a status; every other bean, including null, gives the empty
		// string.
		if (bean instanceof Task) {
			return ((AbstractModel) bean).getStatus();
		} else {
			return "";
		}
	}
	/**
	 * 获得事务
	 * @return
	 */
	public VWFTransaction getTransaction() {
		return transaction;
	}
	/**
	 * 设置事务
	 * @param VWFTransaction  transaction
	 */
	public void setTransaction(VWFTransaction transaction) {
		this.transaction = transaction;
	}
	/**
	 *数据库操作后台进程保存服务器方法规范
	 * @see IBasicOperationServer#save()
	 */
	@Override
	public int save() throws SQLException {
		return executeUpdate(OPERATION_TYPE_SAVE);
	}
	/**
	 *数据库操作后台进程更新删除方法规范
	 * @see IBasicOperationServer#delete()
	 */
	@Override
	public int delete() throws SQLException {
		return executeUpdate(OPERATION_TYPE_DEL);
	}
	/**
	 *数据库操作后台进程更新服务器方法规范
	 * @see IBasicOperationServer#update()
	 */
	@Override
	public int update() throws SQLException {
		return  executeUpdate(OPERATION_TYPE_UPDATE);
	}
	/**
	 * Check the transaction 
	 * @return a boolean value which the transaction is valid
	 */
	private boolean checkTansaction(){
		if(transaction==null){
			logger.error("[ checkTansaction() ] WF-OPER-00:获得的事务为空！");
			return false;
		}
		return true;
	}
	/**
	 * 用事务来控制数据库操作
	 * @param type
	 * @throws SQLException
	 */
	private int executeUpdate(String type)  throws SQLException  {
		int result=0;
		// With no transaction or a null type nothing runs and 0 is returned, the same value as an
		// update that matched no rows.
		if(!checkTansaction()||type==null) return result;
		String updateSql = null;
		try {
			//数据库操作---保存
			if (type.equals(OPERATION_TYPE_SAVE)) {
				updateSql = new BeanMapping(bean).getInsertSQL();
			} else if (type.equals(OPERATION_TYPE_UPDATE)) { //数据库操作---更新
				updateSql = new BeanMapping(bean).getUpdateSQL();
			}
			//数据库操作---删除
			if (type.equals(OPERATION_TYPE_DEL)) {
				updateSql = new BeanMapping(bean).getDeleteSQL();
			}
			if (updateSql != null) {
				//事务中操作数据库记录
				result=transaction.executeUpate(updateSql);
				// Logged only when at least one row changed.
				if(result>0) logger.debug(new StringBuilder("执行事务sql语句[sql=").append(updateSql).append("]").toString());
			}
		} catch (BeanMappingException e) {
			// A mapping failure rolls back the whole transaction and is thrown as an SQLException,
			// as one from executeUpate reaches the caller.
			transaction.rollback();//事务回滚
			logger.error(new StringBuilder("[ executeUpdate(String type) ]，映射机制产生sql出现错误！\n").append(e.toString()).toString());
			throw new SQLException(e.toString(), e);
		}
		return result;
	}
	public Object getBean() {
		return bean;
	}

	/**
	 * Lets the factory point a cached server at a new bean.
	 */
	public void setBean(Object bean) {
		this.bean = bean;
	}
}
