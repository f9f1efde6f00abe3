/*
 * Contract for checking a two-character transition code, naming a status code and testing status
 * membership.
 */
package cn.com.garvanix.workflow.db;

public interface IStatusPolicy {

	/**
	 * 判断是否支持此转换模式
	 * @param policy
	 * @return
	 */
	public abstract boolean isMatch(String policy) ;

	public abstract String getStatusName(Object obj) ;

	public abstract boolean contains(String status) ;

}
