/*
 * Static front end to IStatus.STATUSPOLICES that checks transition codes and renders them in
 * readable form for logs.
 */
package cn.com.garvanix.workflow.db;

import org.apache.log4j.Logger;

/**
 * 添加对状态的角色的判断
 * 
 */
public final class StatusPolicy implements IStatus{

	private static Logger logger = Logger.getLogger(StatusPolicy.class.getName());
	private StatusPolicy(){
		
	}
		
	/**
	 * 判断此转换模式是否系统支持
	 * 
	 * @param policy
	 *            转换策略
	 * @return 返回是否支持此转换策略，true：系统支持此转换策略；
	 *         false：系统不支持此转换策略
	 */
	public static boolean isMatch(String policy) {
		// A rejected code is logged in readable form; for example, "09" appears as 准备就绪状态 -->
		// 完成状态.
		boolean ressult= STATUSPOLICES.isMatch(policy);
		if(!ressult)
			logger.error("[ " + "isMatch() ] 系统不支持此转换策略模式 [ policy = "
				+ translatePolicy(policy)+ " ]");
		return ressult;
	}
	
	/**
	 * 将策略模式翻译成可读的内容
	 * 
	 * @param policy
	 *            策略模式
	 * @return
	 */
	public static String translatePolicy(String policy) {

		String front = "";
		String post = "";
		// Null, or anything other than two characters after trimming, is returned unchanged. Each
		// digit is looked up as a one-character string, and an unknown digit shows as null in the
		// result.
		if (policy == null||policy.trim().length()!=2){
			logger.error("[ translatePolicy()  ] " + "输入的策略模式出错，应为两位，切每位只能为[0,1, 2, 4, 6, 9 ]");
			return policy;
		}
		front=STATUSPOLICES.getStatusName(policy.trim().charAt(0)+"");
		post=STATUSPOLICES.getStatusName(policy.trim().charAt(1)+"");
		return front + " --> " + post;
		
	}
	public static Object getStatusName(Object obj){
		return STATUSPOLICES.getStatusName(obj);
	}
	
	public static void main(String[] args){
		System.out.println(isMatch("09"));
	}
}
