/*
 * Splits one comparison into a trimmed left operand, operator and right operand once, at
 * construction; the getters return those results, which stay null when the input was null.
 */
package cn.com.garvanix.workflow.graph.transition.expression2;

import cn.com.garvanix.workflow.exception.CalculateExpressionException;
import cn.com.garvanix.workflow.graph.transition.expression2.internal.IOperator;

import org.apache.log4j.Logger;

/**
 * 如: a = b or a = b and(a=b or a=b)
 * 获取 a 、 b 、 =；不同的运算符和 a、b有不同的验证规则 
 * 该类只对a = b 这种格式进行认可，b前后的空格会自动忽略
 * 无法支持 3*a + 3 = 1 这种简单的数字表达式
 */
public class SingleExpression {

	static Logger logger = Logger.getLogger(SingleExpression.class.getName());
	private String exp = null;
	
	public SingleExpression(String exp) throws CalculateExpressionException {
		this.exp= exp;
		this.init();
	}
	
	private void init() throws CalculateExpressionException
	{
		if (exp == null)
		{
			return;
		}
		String[] expresses = null;
		// The first sign found after position 0 wins, so list order matters when one sign contains
		// another.
		for (int i = 0; i < IOperator.SIGNS_SINGLE.size(); i++)
		{
			operator = String.valueOf(IOperator.SIGNS_SINGLE.get(i));
			operator = operator.trim();
			if(exp.indexOf(operator) > 0)
			{
				// split treats the sign as a regular expression: a = b gives "a " and " b", which
				// are trimmed below to a and b.
				expresses = exp.split(operator);

				break;
			}
		}
		if(expresses==null || expresses.length!=2)
		{
			logger.error(" [ getResult() ] 传入的表达式为空！");
        	throw new CalculateExpressionException(" [ getResult() ] 传入的表达式为空！");  
		}

		leftExpression = expresses[0].trim();
		rightExpression = expresses[1].trim();
	}

	/**
	 * Field initializers run before the constructor body, so these nulls never overwrite what
	 * init() sets.
	 */
	private String leftExpression = null;
	private String rightExpression = null;
	private String operator = null;

	public String getLeftExpression() {
		return leftExpression;
	}

	public String getOperator() {
		return operator;
	}

	public String getRightExpression() {
		return rightExpression;
	}

}
