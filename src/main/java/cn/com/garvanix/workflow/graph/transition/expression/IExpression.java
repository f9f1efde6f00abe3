package cn.com.garvanix.workflow.graph.transition.expression;

/**
 * 表达式的接口
 * 
 */
public interface IExpression {

	/** 表达式计算结果：成功的标志 */
	public static final String SUCESS = "SUCESS";

	/** 表达式计算结果：失败的标志 */
	public static final String FALSE = "FALSE";

	/** 表达式计算结果：未定义的标志 */
	public static final String NO = "-1000000";

	/**
	 * 表达式的计算方法
	 * 
	 * @param context
	 *            上下文环境
	 * @return 计算结果
	 */
	public String evaluate(Context context);
}
