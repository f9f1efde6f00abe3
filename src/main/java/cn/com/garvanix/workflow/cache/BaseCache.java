/*
 * Wraps an OSCache administrator so that every key is stored as the prefix, an underscore and the
 * caller's key, and reads use one fixed refresh period. Writes and removals swallow any exception
 * and cancel the update on that key. A read that reports a needed refresh cancels the update and
 * surfaces as WFOSCacheException.
 */
package cn.com.garvanix.workflow.cache;

import cn.com.garvanix.workflow.exception.WFOSCacheException;

import com.opensymphony.oscache.base.NeedsRefreshException;
import com.opensymphony.oscache.general.GeneralCacheAdministrator;

import java.util.Date;

import org.apache.log4j.Logger;

/**
 * 标准缓存类
 */
public class BaseCache extends GeneralCacheAdministrator{
    static Logger logger = Logger.getLogger(BaseCache.class.getName());
    private int refreshPeriod = 0;
    private String keyPrefix;
    private static final long serialVersionUID = -4397192926052141162L;
    /**
     * 构造函数
     *@param keyPrefix key前缀
     *@param refreshPeriod 内存更新周期
     * <p>(<code>-1</code>: 不更新, 此值表示接受缓存的数据任何时候都是正确的.
     * <br><code>0</code>: 始终更新)
     */
    public BaseCache(String keyPrefix,int refreshPeriod) {
        super();
        this.keyPrefix = keyPrefix;
        this.refreshPeriod = refreshPeriod;
    }
    /**
     * 放置缓存对象
     *@param key key
     *@param value value
     * @see com.opensymphony.oscache.general.GeneralCacheAdministrator#putInCache(java.lang.String, java.lang.Object)
     */
    public void put(String key, Object value) {
        try{
            // With prefix "P" and key "42" the stored key is "P_42". get and remove build the same
            // string, so all three must stay in step.
            this.putInCache(this.keyPrefix+"_"+key,value);
        }catch(Exception e){
            // cancelUpdate releases any update lock held on the key, so a failed write does not
            // leave other readers of that key waiting.
            this.cancelUpdate(this.keyPrefix+"_"+key);
        }
    }
    /**
     * 移除缓存
     *@param key
     * @see com.opensymphony.oscache.general.GeneralCacheAdministrator#removeEntry(java.lang.String)
     */
    public void remove(String key) {
        try{
            this.removeEntry(this.keyPrefix+"_"+key);
        }catch(Exception e){
            this.cancelUpdate(this.keyPrefix+"_"+key);
        }
    }
    /**
     * 移除一段时间前所更新的内存对象（空实现）
     *@param time
     * @see com.opensymphony.oscache.general.GeneralCacheAdministrator#removeAll(java.util.Date)
     */
    public void removeAll(Date time) {
        
    }
    /**
     * 清空缓存（空实现）
     *@see com.opensymphony.oscache.general.GeneralCacheAdministrator#removeAll()
     */
    public void removeAll() {
        
    }
    /**
     * 获取缓存对象
     *@param key key
     *@return Object value
     *@see com.opensymphony.oscache.general.GeneralCacheAdministrator#getFromCache(java.lang.String)
     */
    public Object get(String key) throws WFOSCacheException{
        Object obj = null;
        try{
            obj = this.getFromCache(this.keyPrefix+"_"+key,this.refreshPeriod);
        }catch(NeedsRefreshException e){
            // Cancel before rethrowing: after a NeedsRefreshException, OSCache keeps this key
            // locked for the caller until it either puts a value or cancels.
            this.cancelUpdate(this.keyPrefix+"_"+key);
            throw new WFOSCacheException("内存数据获取异常！",e);
        }
        return obj;
    }
    
}
