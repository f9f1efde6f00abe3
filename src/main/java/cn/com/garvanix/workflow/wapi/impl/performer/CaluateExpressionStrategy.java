package cn.com.garvanix.workflow.wapi.impl.performer;

import cn.com.garvanix.workflow.exception.CalculateExpressionException;
import cn.com.garvanix.workflow.exception.ValidExpressionException;
import cn.com.garvanix.workflow.wapi.impl.performer.expression.CalculatedPerformer;
import cn.com.garvanix.workflow.wapi.impl.performer.expression.Context;
import cn.com.garvanix.workflow.wapi.impl.performer.expression.ValidExpression;

import java.util.List;

/**
 * <p/>
 * <p>系统名称 : 通用权限系统</p>
 * <p/>
 * <p>模块编号 ：</p>
 * <p/>
 * <p>模块名称 : 计算表达式策略模式实现类</p>
 * <p/>
 * <p>功能说明 : 参与者类型(performerType为3）需要解析表达式策略模式实现类</p>
 * <p/>
 * <p>开发环境 : JDK </p>
 * <p/>
 * <p>支持数据库 : Oracle(甲骨文)</p>
 * <p/>
 */

public class CaluateExpressionStrategy implements ICaluateExpressionStrategy {

	/**
	 * Holds the raw expression until isValid succeeds, and its formatted form after that.
	 */
	private String exp = null;

	public CaluateExpressionStrategy(String exp) {
		this.exp = exp;
	}

	/**
	 * Leaves exp null, so isValid(String) must run before getPerformers.
	 */
	public CaluateExpressionStrategy(){
	      
	}

	/**
	 * 验证表达式是否合法.
	 * 
	 * @param exp
	 * @return true or false
	 * @throws cn.com.garvanix.workflow.exception.ValidExpressionException
	 *             : 当表达式解析出现异常
	 */
	public boolean isValid(String exp) throws ValidExpressionException {
		boolean result = false;
		// An invalid expression returns false and leaves exp as it was. Only a valid one replaces
		// exp with the formatted text.
		ValidExpression ie = new ValidExpression(exp);
		if (ie.isValid()) {
			result = true;
			this.exp = ie.formatExpression(exp);
		}
		return result;
	}

	/**
	 * <p>
	 * 计算得到参与者的编号或编号串,使用|分隔.<br>
	 * </p>
	 * 
	 * @return 参与者编号或编号串,使用|分隔
	 * @throws cn.com.garvanix.workflow.exception.CalculateExpressionException
	 *             : 当表达式计算出现异常
	 */
	public List getPerformers() throws CalculateExpressionException {
		// Evaluates whatever exp holds now, so isValid must run first for the formatted expression
		// to be used.
		Context ctx = new Context(exp);
		CalculatedPerformer ip = new CalculatedPerformer(ctx);
		return ip.getPerformers();
	}

	/**
	 * @return true or false
	 * @throws cn.com.garvanix.workflow.exception.ValidExpressionException
	 *             : 当表达式解析出现异常
	 */
	public boolean isValid() throws ValidExpressionException {

		// Validates the stored expression and, on success, overwrites it with its formatted form.
		return isValid(this.exp);
	}
}
