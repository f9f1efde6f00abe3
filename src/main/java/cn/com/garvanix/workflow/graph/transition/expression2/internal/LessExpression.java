package cn.com.garvanix.workflow.graph.transition.expression2.internal;

import cn.com.garvanix.workflow.exception.CalculateExpressionException;

/**
 * <p>
 * Title: LessExpression
 * </p>
 * <p>
 * Description: 小于
 * </p>
 * 
 */
public class LessExpression extends Expression {

	public LessExpression(String left, String right) {
		super(left, right);
	}

	@Override
	public boolean evaluate() throws CalculateExpressionException {
		// The null check comes first. Numbers (see PATTERN_NUMBER_CHECK) compare numerically, so
		// "-1" < "0.5" is true; any other text compares lexicographically.
		super.evaluate(left, right);		
		/*即是数字*/
		if(left.matches(PATTERN_NUMBER_CHECK)&&right.matches(PATTERN_NUMBER_CHECK)){
			return super.convertStringToFloat(left)<super.convertStringToFloat(right);
		}else{/*否则为字符串*/
			/*此时若left或right为null,则会抛出异常CalculateExpressionException*/
			return left.compareTo(right)<0;
		}
	
	}

}
