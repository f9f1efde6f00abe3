package cn.com.garvanix.workflow.internal.wapi;

import java.sql.SQLException;

/**
 * 数据库操作基本方法接口
 * @opt operations
 * Interface definition of 操作服务器 
 */
public interface IBasicOperationServer {
    /**
    *数据库操作后台进程保存服务器方法规范
    * @throws SQLException 
    */
    public abstract int save() throws SQLException;
    
   /**
    *数据库操作后台进程更新服务器方法规范
 * @throws SQLException 
    */
    public abstract int update() throws SQLException ;

   /**
    *数据库操作后台进程删除服务器方法规范
 * @throws SQLException 
    */
    public abstract int delete() throws SQLException ;

 
       
}
