package cn.com.garvanix.workflow.graph.transition.expression2.internal;

import cn.com.garvanix.workflow.exception.CalculateExpressionException;

/**
 * <p>
 * Title: GreateAndEqualExpression
 * </p>
 * <p>
 * Description: 大于等于
 * </p>
 * 
 */
public class GreateAndEqualExpression extends Expression {

	public GreateAndEqualExpression(String left, String right) {
		super(left, right);
	}

	@Override
	public boolean evaluate() throws CalculateExpressionException {
		// The null check throws before matches could see null. Values like "-1" or "2.5" compare
		// as numbers, so "10" >= "9.5" is true; any other text compares lexicographically.
		super.evaluate(left, right);		
		/*即是数字*/
		if(left.matches(PATTERN_NUMBER_CHECK)&&right.matches(PATTERN_NUMBER_CHECK)){
			return super.convertStringToFloat(left)>=super.convertStringToFloat(right);
		}else{/*否则为字符串*/
			/*此时若left或right为null,则会抛出异常CalculateExpressionException*/
			return left.compareTo(right)>=0;
		}
	}
}
