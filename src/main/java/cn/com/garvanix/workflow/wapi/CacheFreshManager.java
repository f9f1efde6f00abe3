/*
 * Singleton that forwards cache reload requests to DataLoadProperties: either a full load of all
 * definition data or a reload of one or several named tables.
 */
package cn.com.garvanix.workflow.wapi;

import cn.com.garvanix.workflow.db.datamodel.DataLoadProperties;

/**
 * <p>Title:CacheFreshManager.java </p>
 * <p/>
 * <p>Description: 用于缓存刷新，流程定义</p>
 */
public final class CacheFreshManager {
    /**
     * Created eagerly; the class holds no other state.
     */
    private static CacheFreshManager instance = new CacheFreshManager();

    private CacheFreshManager() {

    }

    public static CacheFreshManager getInstance() {

        return instance;
    }

    /**
     * 从数据仓库取得数据，产生缓存数据，多用于初始化系统时刷新缓存
     */
    public void loadDBdataToCache() {
        DataLoadProperties.getInstance().loadDBdataToCache();
    }

    /**
     * 加载 定义工作流中特定表的缓存，用于 在后台修改相关流程定义后 本模块立即刷新缓存
     *
     * @param tablename 库表的名称
     */
    public void loadTableDataToCache(String tablename) {
        DataLoadProperties.getInstance().loadTableDataToCache(tablename);
    }

    /**
     * 刷新几张表的持久化信息
     *
     * @param tablenameS 库表的名称数组
     */
    public void loadTableDataToCache(String[] tablenameS) {
        DataLoadProperties.getInstance().loadTableDataToCache(tablenameS);
    }

}
