/*
 * Holds one system constant whose value is the string _SYS_CHANGE_STATUS.
 */
package cn.com.garvanix.workflow.db;

public interface ISysContants {

	public static final String SYS_COMPLETED_ACTIVITY_INSTANCE_PERFORMER = "_SYS_CHANGE_STATUS";
}
