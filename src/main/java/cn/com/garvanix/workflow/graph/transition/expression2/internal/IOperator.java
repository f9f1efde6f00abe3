/*
 * Holds the operator strings the expression classes share. FactoryExpression compares a parsed
 * operator with the constants, SimpleFormExpression scans SIGNS_SINGLE to find where to split, and
 * FormatedExpression pads each entry of SIGNS with spaces. OPERATION_OR_SIGN is written as an
 * escaped regex, so replaceAll matches a literal || and its replacement text also yields ||.
 */
package cn.com.garvanix.workflow.graph.transition.expression2.internal;

import java.util.Arrays;
import java.util.List;

/**
 * 
 * <p>
 * Title: IOperator
 * </p>
 * <p>
 * Description: 表达式所有操作符
 * </p>
 * 
 */
public interface IOperator {

	/* 等于号 */
	public static final String OPERATION_EQUAL_SIGN = "=";
	/* 等于号 == */
	public static final String OPERATION_EQUAL_SIGN_DOUBLE = "==";
	/* 不等于 */
	public static final String OPERATION_NOT_EQUAL_SIGN = "!=";

	/* 大于号 */
	public static final String OPERATION_GREATER_THAN_SIGN = ">";
	/* 大于等于 */
	public static final String OPERATION_GREATER_THAN_EQUAL_SIGN = ">=";
	/* 小于号 */
	public static final String OPERATION_LESS_THAN_SIGN = "<";
	/* 小于等于号 */
	public static final String OPERATION_LESS_THAN_EQUAL_SIGN = "<=";

	/* 与运算符 */
	public static final String OPERATION_AND_SIGN = "&&";
	/* 或运算符 */
	public static final String OPERATION_OR_SIGN = "\\|\\|";

	/**
	 * 有序的操作符列表,较长的操作符优先排列
	 */
	public static final List SIGNS = Arrays.asList(new String[] {
			OPERATION_EQUAL_SIGN_DOUBLE, OPERATION_GREATER_THAN_EQUAL_SIGN,
			OPERATION_LESS_THAN_EQUAL_SIGN, OPERATION_AND_SIGN, OPERATION_OR_SIGN,
			OPERATION_NOT_EQUAL_SIGN, OPERATION_EQUAL_SIGN,
			OPERATION_GREATER_THAN_SIGN, OPERATION_LESS_THAN_SIGN });
	
	/**
	 * Same order as SIGNS without && and ||. Each two-character sign comes before the single
	 * characters it contains, because SimpleFormExpression takes the first sign it finds.
	 */
	public static final List SIGNS_SINGLE = Arrays.asList(new String[] {
		OPERATION_EQUAL_SIGN_DOUBLE, OPERATION_GREATER_THAN_EQUAL_SIGN,
		OPERATION_LESS_THAN_EQUAL_SIGN, OPERATION_NOT_EQUAL_SIGN,
		 OPERATION_EQUAL_SIGN,
		OPERATION_GREATER_THAN_SIGN, OPERATION_LESS_THAN_SIGN });

	/**
	 * 中间可含空格的复合符号(正则表达式)
	 */
	public static final List SIGNS_PATTERN = Arrays.asList(new String[] {
			"![\\s]*=", ">[\\s]*=", "<[\\s]*=" });

}
