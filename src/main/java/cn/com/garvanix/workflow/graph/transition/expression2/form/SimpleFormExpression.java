/*
 * Evaluates one binary form condition, such as $F{amount}>=100, to a boolean. init removes spaces
 * outside quotes and splits the text at the first operator it finds. getResult turns each side
 * into a value: a form field read through FormManager for the given activity and process instance,
 * a quoted literal, or the raw text. It then passes both values and the operator to
 * FactoryExpression. Each getResult call that takes an expression overwrites the parsed state held
 * by the instance. With the no-arg constructor, the two-argument getResult needs the setters, or a
 * prior getResult with an expression, to have filled the fields.
 */
package cn.com.garvanix.workflow.graph.transition.expression2.form;

import cn.com.garvanix.workflow.exception.CalculateExpressionException;
import cn.com.garvanix.workflow.graph.transition.expression2.internal.FactoryExpression;
import cn.com.garvanix.workflow.graph.transition.expression2.internal.IExpression;
import cn.com.garvanix.workflow.graph.transition.expression2.internal.IOperator;
import cn.com.garvanix.workflow.wapi.FormManager;

import org.apache.log4j.Logger;

/**
 * 
 * <p>
 * Title: SimpleFormExpression
 * </p>
 * <p>
 * Description:标准的二元表达式解析类
 * </p>
 */
public class SimpleFormExpression {
	static Logger logger = Logger.getLogger(SimpleFormExpression.class.getName());
	/* 左侧表达式 */
	private String leftExpression;
	/* 右侧表达式 */
	private String rightExpression;
	/* 操作符 */
	private String operator;
	/* 待解析的表达式 */
	private String expression;

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getLeftExpression() {
		return leftExpression;
	}

	public void setLeftExpression(String leftExpression) {
		this.leftExpression = leftExpression;
	}

	public String getRightExpression() {
		return rightExpression;
	}

	public void setRightExpression(String rightExpression) {
		this.rightExpression = rightExpression;
	}

	/**
	 * 构造方法
	 * 
	 * @param exp
	 *            <br>
	 *            要解析的表达式
	 */
	public SimpleFormExpression(String exp) {
		this.expression = exp;
		init();
	}

	public SimpleFormExpression() {
	}

	/**
	 * 初始化（解析表达式中的操作符及左、右的表达式）
	 * 
	 * 
	 */
	private void init() {
		// Both sides are cleared first, so an expression that gives no two sides (null, blank, no
		// operator or more than two parts) leaves them null and the calculation fails.
		this.leftExpression = null;
		this.rightExpression = null;
		if (this.expression != null && this.expression.trim().length() > 0) {
			this.expression = ExpressionFormate.removeSpaces(this.expression);

			String[] parts = null;
			// Operators are tried in IOperator.SIGNS_SINGLE order and the first one found wins, so
			// "a>=1" splits at ">=" rather than at "=" into "a>" and "1".
			for (int i = 0; i < IOperator.SIGNS_SINGLE.size(); i++) {
				this.operator = IOperator.SIGNS_SINGLE.get(i) + "";
				this.operator = this.operator.trim();
				// indexOf must be above 0, so an operator at the very start does not count; "=5"
				// finds no split and has no left side.
				if (this.expression.indexOf(this.operator) > 0) {
					// split drops trailing empty parts, so "a=" gives one part and "a=b=c" gives
					// three; both fail the length check below.
					parts = this.expression.split(this.operator);
					break;
				}
			}
			if (parts != null && parts.length == 2) {
				this.leftExpression = parts[0];
				this.rightExpression = parts[1];
			}
		}
	}

	/****
	 * 重载的方法，先初始化表达式再进行计算
	 * 
	 * @param exp
	 *            <br>
	 *            表达式内容
	 * @return boolean<br>
	 *         布尔类型结果
	 * @throws CalculateExpressionException
	 */
	public boolean getResult(String activityId, String processInstanceId,
			String exp) throws CalculateExpressionException {
		/* 初始化表达式 */
		this.expression = exp;
		// Re-parsing replaces any sides set earlier by the constructor or the setters.
		init();
		/* 调用计算方法 */
		return getResult(activityId, processInstanceId);
	}

	/**
	 * 核心表达式计算方法，计算表达式（表单表达式）的值
	 * 
	 * @return boolean<br>
	 *         计算的布尔类型的值
	 * @throws CalculateExpressionException
	 */
	public boolean getResult(String activityId, String processInstanceId)
			throws CalculateExpressionException {
		// Each side resolves on its own; a null from either one (a blank side or a missing form
		// value) makes FactoryExpression throw CalculateExpressionException.
		String leftValue = getExpressionActualValue(activityId,
				processInstanceId, leftExpression);
		String rightValue = getExpressionActualValue(activityId,
				processInstanceId, rightExpression);
		IExpression exp = FactoryExpression.getExpression(leftValue, rightValue, operator);
		boolean rts = exp.evaluate();
		logger.info("[getResult(activityId,processInstanceId)]表达式[expression=" + expression +"]，"+
				"左侧表达式值为：[" + leftValue + "],右侧表达式值为：[" + rightValue + "],结果为：[" + rts + "]");
		return rts;
	}

	/**
	 * 获取表达式的实际值(表单)<br>
	 * 即：传入的表达式为单变量的表达式，则返回变量值：如 $F{test1},则返回该表单字段test1的实际值<br>
	 * 特殊情况：当传入的表达式中含有 $F{xxx},则作为一个字符串的表达式正常返回
	 * 当传入的表达式是包含在单引号'、或双引号"内的表达式，则作为字符串返回 <br>
	 * 当传入的表达式即不是$F{xx}的表达式也不是不是包含在单引号、及双引号内的表达式，则直接返回该表达式
	 * 
	 * 
	 * @param exp
	 *            <br>
	 *            表达式
	 * @return String<br>
	 *         表达式的实际值
	 */
	private String getExpressionActualValue(String activityId,
			String processInstanceId, String exp) {
		if (exp == null || exp.trim().length() <= 0) {
			return null;
		}
		// Only text that starts with $F{ or $f{ and ends with } is read as a form field, so
		// "'$F{amount}'" yields the literal $F{amount} with no lookup.
		if (!((exp.startsWith("$F{") || exp.startsWith("$f{")) && exp
				.endsWith("}"))) {
			/* 当传入的表达式即不是$F{xx}的表达式也不是不是包含在单引号、及双引号内的表达式，则直接返回该表达式 */
			if (!((exp.startsWith("'") && exp.endsWith("'")) || (exp
					.startsWith("\"") && exp.endsWith("\"")))) {
				return exp;
			} else {
				// Strips the matching outer quotes, so 'abc' gives abc; mixed quotes such as 'abc"
				// fail the check above and come back unchanged.
				return exp.substring(1, exp.length() - 1);
			}
		} else {
			// Removes every $F{ or $f{ and every closing brace, leaving the field name: $F{amount}
			// gives amount.
			String left = exp.replaceAll("\\$[fF]\\{", "").replaceAll("\\}", "");
			String result = getFormElementValue(activityId, processInstanceId,
					left);
			// A blank value is only logged at debug level and is still returned; a null value then
			// fails later in FactoryExpression.
			if (result == null || result.trim().length() <= 0) {
				logger
						.debug("[ getExpressionActualValue(processInstanceId,exp) ] 表单元素["
								+ left
								+ "]在过程实例["
								+ processInstanceId
								+ "]，活动节点 ["
								+ activityId + "]中的值为null，请确认是否需要赋值！");
			}
			logger.info("[ getExpressionActualValue(processInstanceId,exp) ] 表单元素["
					+ left + "]在过程实例[" + processInstanceId + "]，活动节点 ["
					+ activityId + "]中的值为【" + result + "】！");
			return result;
		}
	}

	/**
	 * Reads the field value from FormManager, keyed by activity id, process instance id and field
	 * name.
	 */
	private String getFormElementValue(String activityId,
			String processInstanceId, String element) {
		return FormManager.getInstance().getFormElementResult(activityId,
				processInstanceId, element);
	}

}
