/*
 * Evaluates a condition string to a boolean for one process instance. getResult runs a fixed
 * pipeline: formatExpression spaces out operators and parentheses, ValidExpression checks the
 * result, midFixPostFix turns the infix tokens into postfix, and buildTree folds those tokens into
 * IExpression nodes whose root is evaluated. The expression text comes from the Context given to
 * the constructor. $V{name} values are fetched from ProcessInstanceManager by instance id while
 * the tree is built, not read from the Context's variable map.
 */
package cn.com.garvanix.workflow.graph.transition.expression;

import cn.com.garvanix.workflow.exception.ExpressionException;
import cn.com.garvanix.workflow.exception.MidToPostExpressionException;
import cn.com.garvanix.workflow.exception.ValidExpressionException;
import cn.com.garvanix.workflow.wapi.ProcessInstanceManager;

import java.util.Stack;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * 简单的表达式计算器类
 * 
 */
public class Calculator {
	/** 日志 */
	private static final Logger logger = Logger.getLogger(Calculator.class
			.getName());

	/** 上下文环境 */
	Context context = null;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文环境
	 */
	public Calculator(Context context) {
		this.context = context;
	}

	/**
	 * 计算表达式
	 * 
	 * @return 计算结果
	 * @throws ExpressionException
	 *             除异常引起，皆因从中缀表达式转化为后缀表达式的过程中的错误引起，不包括实际类型转换的错误。
	 */
	public boolean getResult(String processInstanceId) throws ExpressionException {

		// Formatting must come first because both later stages split on whitespace. For example,
		// "$V{a}>='1'" only tokenizes correctly once it has become "$V{a} >= '1'".
		String expression = replace(context.getExpression());

		// 再检测表达式是否符合规则
		this.validExpression(expression);

		// 按照中缀表达式变成后缀表达式
		String postFix = midFixPostFix(expression);

		// 由后缀表达式生成表达式树
		IExpression expressionTree = buildTree(processInstanceId, postFix);

		// Only the exact SUCESS string counts as true; FALSE or any other string gives false.
		return expressionTree.evaluate(context).equals(IExpression.SUCESS);

	}

	/**
	 * 由后缀表达式生成表达式树
	 * 
	 * @param postFix
	 *            后缀表达式
	 * @return 表达式树
	 * @throws ExpressionException
	 *             构造表达式树，除异常引起，皆因从中缀表达式转化为后缀表达式的过程中的错误引起，不包括实际类型转换的错误。
	 */
	private IExpression buildTree(String processInstanceId, String postFix)
			throws ExpressionException {

		try {
			// 将包含后缀运算式的字符串进行切分
			StringTokenizer tokenizer = new StringTokenizer(postFix);

			// 切分开后的后缀运算式编队
			Stack stack = new Stack();

			while (tokenizer.hasMoreTokens()) {
				String element = tokenizer.nextToken();

				// A constant becomes a leaf holding the token text. A variable is resolved at this
				// point, and a null value becomes a NoExpression, which evaluates to FALSE.
				if (ExpressionRules.isContant(element)) {
					stack.push(getExpression(element));
					
				} else if (ExpressionRules.isVar(element)) {
					stack.push(getExpression(getVarValue(processInstanceId, element)));
					
				} else if (ExpressionRules.isOperator(element)) {
					// The right operand was pushed last, so it is popped first; swapping these two
					// lines would reverse ordered comparisons such as '<'.
					IExpression right = (IExpression) stack.pop();
					IExpression left = (IExpression) stack.pop();
					IExpression result = CalOperatorFactory.getExpression(
							element, left, right);
					stack.push(result);
					
				}

			}

			return (IExpression) stack.pop();

		} catch (Exception e) {
			logger.error("[ buildTree() ] 构造树发生错误，由不正确的表达式引起的["
					+ postFix + "]。\n" + e.getMessage());
			// Any runtime failure, such as popping an empty stack when an operator lacks operands,
			// is logged and rethrown as ExpressionException.
			throw new ExpressionException(e);
		}

	}

	/**
	 * 根据值创建表达式对象
	 * 
	 * @param value
	 *            值
	 * @return 表达式对象
	 */
	private IExpression getExpression(String value) {

		if (value == null) {
			return new NoExpression();
		}
		return new TermialExpression(value);

	}

	/**
	 * 获取变量值
	 * 
	 * @param varName $V{变量名}
	 * @return 对应变量值
	 */
	private String getVarValue(String processInstanceId, String varName) {

		// Strips every "$V{" and "}", so "$V{amount}" becomes "amount" before the lookup.
		String name = varName.replaceAll("\\$V\\{", "");
		
		name = name.replaceAll("\\}", "");
		

		return ProcessInstanceManager.getInstance().getVariableValue(processInstanceId, name);

	}

	/**
	 * 合法的中缀表达式转化为后缀表达式
	 * 
	 * @param expression
	 *            中缀表达式
	 * @return 后缀表达式
	 * @throws MidToPostExpressionException
	 *             从中缀表达式转化为后缀表达式的过程中的错误
	 */
	private String midFixPostFix(String expression)
			throws ExpressionException {

		// 将包含表达式的字符串进行切分
		StringTokenizer tokenizer = new StringTokenizer(expression);

		// 切分开后的表达式编队
		Stack stack = new Stack();

		// 存放转化为后缀运算式的字符串
		StringBuffer sb = new StringBuffer(" ");

		// Operators are not ranked: an incoming operator moves only the single operator beneath it
		// to the output, unless that operator is '('. For example, "( '1' = '1' ) AND ( '2' = '2'
		// )" yields "'1' '1' = '2' '2' = AND".
		while (tokenizer.hasMoreTokens()) {
			
			String token = tokenizer.nextToken();

			// Anything that is not an operator or a parenthesis, such as a quoted constant or a
			// $V{...} token, goes straight to the output in its original order.
			if (!ExpressionRules.isOperator(token) && !token.equals("(")
					&& !token.equals(")")) {
				
				// 如果字符表达式就直接放到存放后缀运算式的字符串buffer中。
				sb.append(token).append(" ");

			} else {

				if (token.equals("(")) {
					
					// '('直接放入栈中
					stack.push(token);
					
				} else if (token.equals(")")) {
					
					// ')'则依次把栈中的运算符加到buffer中，直至遇到左括号
					String top = (String) stack.pop();
					// Moves operators to the output until the matching '(' is reached and
					// discarded; an unmatched ')' makes Stack.pop throw EmptyStackException.
					while (!top.equals("(")) {
						sb.append(top).append(" ");
						top = (String) stack.pop();
					}
					
				} else if (ExpressionRules.isOperator(token)) {
					
					if (stack.isEmpty()) {
						
						// 如果栈为空，直接入栈
						stack.push(token);
						
					} else {
						
						// 栈顶的运算符出栈加入到buffer中，再把当前运算符入栈;
						// 如果栈顶是左括号的话，放回栈中，不加到buffer中来
						String top = (String) stack.pop();
						// A '(' is put back on the stack so the group's operators wait for its
						// closing ')'.
						if (top.equals("(")) {
							stack.push(top);
						} else {
							sb.append(top + " ");
						}
						stack.push(token);
					}
				} else {
					logger.error("[ midFix_postFix() ]读入的表达式出错![" + token + "]");
					throw new MidToPostExpressionException("读入的表达式出错!["
							+ token + "]");
				}
			}
		}

		// 最后把栈中的元素全部放进buffer中
		while (!stack.isEmpty()) {
			// Operators still on the stack at the end are appended in last-in-first-out order.
			sb.append((String) stack.pop() + " ");
		}

		logger.debug("[ midFix_postFix()] 排序前的结果为：[" + expression + "]");

		logger.debug("[ midFix_postFix()] 从中缀到后缀表达式的结果为：[" + sb.toString()
				+ "]");
		
		// Trimming removes the leading space seeded into the buffer and the trailing separator.
		return sb.toString().trim();
	}

	/**
	 * 验证中缀表达式是否合法
	 * 
	 * @param expression
	 *            中缀表达式
	 * @throws ValidExpressionException
	 *             验证中缀表达式是否合法,此异常仅在不合法的时候抛出;
	 */
	private void validExpression(String expression)
			throws ValidExpressionException {
		// The return value of isValid is ignored, so only a thrown ValidExpressionException stops
		// getResult.
		new ValidExpression(expression).isValid();
	}

	/**
	 * 处理原始的表达式
	 * 
	 * @param expstr
	 *            原始的表达式
	 * @return 处理完的表达式
	 */
	private String replace(String expstr) {

		String formateStr = ExpressionRules.formatExpression(expstr);

		logger.debug("[ formatExpression() ]格式化前的字符串为：[str = " + expstr + "]");

		logger
				.debug("[ formatExpression() ]格式化后的字符串为：[str = "
						+ formateStr + "]");

		return formateStr;
	}
}
