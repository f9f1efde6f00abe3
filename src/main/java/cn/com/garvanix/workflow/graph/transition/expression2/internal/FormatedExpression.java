/*
 * Normalises a condition string. A spelled-out and/or with spaces on both sides becomes && or ||,
 * and every space is removed. One space is then put around each parenthesis and each operator.
 * Null or blank input throws FormatedExpressionException.
 */
package cn.com.garvanix.workflow.graph.transition.expression2.internal;

import cn.com.garvanix.workflow.exception.FormatedExpressionException;

import org.apache.log4j.Logger;

/**
 * 
 * <p>
 * Title: FormatedExpression
 * </p>
 * <p>
 * Description: 修饰表达式
 * </p>
 * 
 */
public final class FormatedExpression {
    private static final Logger logger = Logger.getLogger(FormatedExpression.class.getName());

	private FormatedExpression() {
	}

	/**
	 * 重新修饰表达式：<br>
	 * 将原表达式中的"and"、"or"转换为"&&"及"||"并去掉所有空格，再在括号及运算符前后分别添加一个空格
	 * 
	 * @param exp
	 *            原表达式
	 * @return String 修饰后的表达式
	 * @throws FormatedExpressionException
	 *             表达式为空时
	 */
	public static String getFormatedExpression(String exp)
			throws FormatedExpressionException {
		if (exp != null && !exp.trim().equals("")) {
			/* 两端添加空格后将"and","or"转换为"&&","||"，并去掉所有空格 */
			String formatted = (" " + exp + " ").replaceAll(" [aA][nN][dD] ", "&&")
					.replaceAll(" [oO][rR] ", "||").replaceAll(" ", "");

			/**
			 * (1)表达式的符号前面与后面添加空格 <br>
			 * (2)运算符的后面与前面添加空格<br>
			 * 从上面两点的结果讲述为：运算符和表达式前后都添加一个空格<br>
			 * 
			 **/
			if (formatted.indexOf("(") >= 0) {
				formatted = formatted.replaceAll("\\(", " ( ").replaceAll("\\)", " ) ");
			}

			// The signs are padded one after another, so later single-character passes split
			// earlier results again; "a>=1" ends as "a  >  =  1", which the next lines rejoin.
			for (int i = 0; i < IOperator.SIGNS.size(); i++) {
				formatted = formatted.replaceAll(IOperator.SIGNS.get(i) + "", " "
						+ IOperator.SIGNS.get(i) + " ");
			}
			formatted = formatted.replaceAll("!( )*=", "!=").replaceAll("=(\\s)*=", "==");
			formatted = formatted.replaceAll("<(\\s)*=", "<=")
					.replaceAll(">(\\s)*=", ">=");
			// Three halving passes turn a run of up to eight spaces into one, so the example above
			// ends as "a >= 1".
			formatted = formatted.replaceAll("  ", " ").replaceAll("  ", " ").replaceAll(
					"  ", " ");

			return formatted;
		}
		logger.error(" [ getResult() ] 传入的表达式为空！");
		throw new FormatedExpressionException(" [ getResult() ] 传入的表达式为空！");
	}

	/**
	 * Prints the formatted form of a sample string.
	 */
	public static void main(String[] args) throws FormatedExpressionException {
		String exp = "$v{  dfa= !sd  } != 23 or T AnD O <= p >=00 !=90=000==00";
		System.out.println(FormatedExpression.getFormatedExpression(exp));
	}

}
