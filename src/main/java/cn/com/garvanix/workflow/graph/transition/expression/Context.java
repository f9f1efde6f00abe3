package cn.com.garvanix.workflow.graph.transition.expression;

import java.util.HashMap;
import java.util.Map;

/**
 * 环境对象
 * 
 */
public class Context {
	/** 表达式 */
	private String expression = null;

	/** 变量及其值 */
	private Map vars = new HashMap();

	/**
	 * 构造方法
	 * 
	 * @param expression
	 *            表达式
	 */
	public Context(String expression) {
		this.expression = expression;
	}

	/**
	 * 构造方法
	 */
	public Context() {
		super();
	}

	/**
	 * 获取表达式
	 * 
	 * @return 表达式
	 */
	public String getExpression() {
		return expression;
	}

	/**
	 * 设置表达式
	 * 
	 * @param expression
	 *            表达式
	 */
	public void setExpression(String expression) {
		this.expression = expression;
	}

	/**
	 * 获取变量及其值
	 * 
	 * @return 变量及其值
	 */
	public Map getVars() {
		// Returns the live map rather than a copy, so changes made through it affect this context.
		return vars;
	}

	/**
	 * 批量添加变量及其值
	 * 
	 * @param vars
	 *            变量及其值
	 */
	public void setVars(Map vars) {
		// Keeps the caller's map itself, so later addValue calls write into that map.
		this.vars = vars;
	}

	/**
	 * 添加变量及其值
	 * 
	 * @param var
	 *            变量
	 * @param value
	 *            值
	 */
	public void addValue(String var, String value) {
		vars.put(var, value);
	}

}
