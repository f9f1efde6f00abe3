/*
 * Defines the task-instance status codes as one-digit strings with display names, plus a shared
 * IStatusPolicy that answers lookups on them. A transition policy is a two-character code whose
 * first and second digits are the from and to statuses. STATUSPOLICES.isMatch accepts only codes
 * listed in POLICIES, contains accepts only codes in STATUS, and getStatusName fills STATUS_NAMES
 * on first use.
 */
package cn.com.garvanix.workflow.db;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IStatus {
	
	/**
	 * 任务实例的状态码=当前状态码；
	 * 当前状态与被操作或施动者上次所处的状态（或状态码）相同
	 */
	public static final String READY = "0";
	public static final String READY_NAME = "准备就绪状态";
	/**
	 * 任务实例的状态码=运行状态码；
	 * 指当前任务实例可被操作，已经运行到当前活动节点
	 */
	public static final String RUNNING = "1";
	public static final String RUNNING_NAME = "运行状态";
	
	/**
	 * 任务实例的状态码=终止状态码；
	 */
	public static final String TERMINATED = "2";
	public static final String TERMINATED_NAME = "终止状态";
	
	/**
	 * 任务实例的状态码=暂停状态码；
	 */
	public static final String SUSPENDED = "4";
	public static final String SUSPENDED_NAME = "暂停状态";
	
	/**
	 * 等待状态
	 */
	public static final String WAITING = "6";
	public static final String WAITING_NAME = "等待状态";
	
	/**
	 * 任务实例的状态码=撤销状态码；
	 */
	public static final String ROLLBACK = "7";
	public static final String ROLLBACK_NAME = "撤销状态";
	
	/**
	 * 任务实例的状态码=改派状态码；
	 */
	public static final String REASSIGN = "8";
	public static final String REASSIGN_NAME = "改派状态";
	
	/**
	 * 任务实例的状态码=完成状态码；
	 */
	public static final String COMPLETE = "9";
	public static final String COMPLETE_NAME = "完成状态";
	
	/**
	 * 任务实例的状态码=委托状态码；
	 */
	public static final String DEVOLVEON = "5";
	public static final String DEVOLVEON_NAME = "委托状态";
	
	/**
	 * REASSIGN and DEVOLVEON are not in this list, so contains returns false for "8" and "5".
	 */
	public static final List STATUS = Arrays.asList(new String[]{READY, RUNNING, TERMINATED, SUSPENDED, WAITING, ROLLBACK, COMPLETE});
	public static final Map STATUS_NAMES = new HashMap();

	public static final IStatusPolicy STATUSPOLICES = new IStatusPolicy(){
		/**
		 * 判断是否支持此转换模式
		 */
		public boolean isMatch(String policy) {
			return POLICIES.contains(policy);
		}
		// Synchronized so that concurrent first callers cannot fill the shared map at the same
		// time; a code with no entry, such as "8", returns null.
		public synchronized String getStatusName(Object obj){
			if(STATUS_NAMES.isEmpty()) {
				init();
			}
			return (String) STATUS_NAMES.get(obj);
		}
		private void init() {
			STATUS_NAMES.put(READY, READY_NAME);
			STATUS_NAMES.put(RUNNING, RUNNING_NAME);
			STATUS_NAMES.put(WAITING, WAITING_NAME);
			STATUS_NAMES.put(TERMINATED, TERMINATED_NAME);
			STATUS_NAMES.put(ROLLBACK, ROLLBACK_NAME);
			STATUS_NAMES.put(COMPLETE, COMPLETE_NAME);
			STATUS_NAMES.put(SUSPENDED, SUSPENDED_NAME);
		}
		public boolean contains(String status) {
			return STATUS.contains(status);
		}
	};
	
	/**
	 * For example, "19" means running to complete and "97" means complete to rollback; "09" is not
	 * listed, so isMatch rejects it.
	 */
	public static final List POLICIES = 
		Arrays.asList(new String[]{"01", "06", "19", "14", "97", "17", "18", "12", "41","61","62"});
}
