package cn.com.garvanix.workflow.cache;

import cn.com.garvanix.workflow.exception.WFOSCacheException;

import java.util.Date;

/**
 * 内存对象缓存管理
 */
public class CacheManager {
    /**
     * 定义缓存
     */
    private BaseCache objectCache = new BaseCache("VWF_PROECTSS_INSTANCE",-1);
    
    /**
     * Created eagerly, so all callers share one cache whose keys are "VWF_PROECTSS_INSTANCE_" +
     * id. Because of refresh period -1, entries never go stale.
     */
    private static CacheManager instance = new CacheManager();
    
    /**
     * 获取cache实例
     *@return
     */
    public static CacheManager getInstance(){
        return instance;
    }
    /**
     * 放置对象到缓存中
     * @param cacheObjectId 缓存Key（一般为缓存ID）
     * @param cacheObject 缓存对象
     */
    public void putCacheObject(String cacheObjectId,Object cacheObject){
        objectCache.put(cacheObjectId,cacheObject);
    }
    /**
     * 移除缓存对象
     * @param cacheObjectId 缓存Key（一般为缓存ID）
     */
    public void removeCacheObject(String cacheObjectId){
        objectCache.remove(cacheObjectId);
    }
    /**
     * 获取缓存对象
     * @param cacheObjectId 缓存Key（一般为缓存ID）
     * @return Object 缓存对象
     */
    public Object getCacheObject(String cacheObjectId) throws WFOSCacheException{
        return objectCache.get(cacheObjectId);
    }
    /**
     * 清空缓存
     */
    public void removeAllCacheObjects(){
        // Delegates to BaseCache.removeAll, whose body is empty.
        objectCache.removeAll();
    }
    /**
     * 移除缓存
     * @param time 时间
     */
    public void removeAllCacheObjects(Date time){
        objectCache.removeAll(time);
    }
    /**
     * 返回Cache容量大小
     * @return capacity
     */
    public int getCapacity(){
        // Capacity and size come from the underlying OSCache Cache, not from this wrapper.
        return objectCache.getCache().getCapacity();
    }
    /**
     * 返回Cache大小
     * @return size
     */
    public int getSize(){
        return objectCache.getCache().getSize();
    }
}
