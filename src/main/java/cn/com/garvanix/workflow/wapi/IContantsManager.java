/*
 * Holds the separator placed between users in one joined string.
 */
package cn.com.garvanix.workflow.wapi;

public interface IContantsManager {
	
	/**
	 * 用户之间的分隔符
	 */
	public final static String USER_SPLIT_SIGN = "|";
}
