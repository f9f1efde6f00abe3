package cn.com.garvanix.workflow.graph.transition.expression2.form;

/**
 * 
 * <p>
 * Title: ExpressionFormate
 * </p>
 * <p>
 * Description: 表达式格式（修饰）相关类
 * </p>
 * 
 */
public class ExpressionFormate {

	
	/**
	 * 返回去除空格后的表达式
	 * 
	 * @param exp
	 *            待修饰表达式
	 * @return 格式化后的表达式
	 * 
	 */
	public static String removeSpaces(String exp) {
		// Callers such as SimpleFormExpression.init strip the spaces here first, so operators are
		// then searched for without surrounding blanks. Spaces inside a quoted literal stay:
		// $F{name} = 'Li Ming' becomes $F{name}='Li Ming'.
		return exp==null?null:exp.replaceAll(" (?=(?:[^'\"]|'[^']*'|\"[^\"]*\")*$)", "");
	}

}
