/*
 * Declares the version string and a "VER="-prefixed form built from it.
 */
package cn.com.garvanix.workflow;

/**
 * VWF版本信息
 */
public interface Version {
    public static final String VERSION = "3.0";
    
    public static final String VERSION_FULL = "VER="+VERSION;
}
