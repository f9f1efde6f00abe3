/*
 * Declares one method, getId, returning a String identifier for cached objects.
 */
package cn.com.garvanix.workflow.cache;

/**
 * Cache中对象接口
 */
public interface ICacheObject {
    public String getId();
}
