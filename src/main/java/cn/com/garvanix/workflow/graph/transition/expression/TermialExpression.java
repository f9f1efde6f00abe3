/*
 * Terminal operand of a transition expression: evaluate ignores the context and returns the stored
 * text, with one pair of enclosing sign characters removed if present.
 */
package cn.com.garvanix.workflow.graph.transition.expression;

/**
 * 终结表达式[操作数]
 * 
 */
public class TermialExpression implements IExpression {

	private String value = null;

	public TermialExpression(String value) {
		this.value = value;
	}

	/**
	 * 返回操作数的值，去掉一对包围的单引号：'abc' 为 abc。
	 */
	public String evaluate(Context context) {
		// The two-character minimum keeps a lone sign, which both starts and ends the text, away
		// from substring(1, 0), which would throw; null skips this branch and comes back unchanged
		// from the last line.
		if (value != null && value.length() >= 2
				&& value.startsWith(ExpressionRules.STRING_SPLIT_SIGN)
				&& value.endsWith(ExpressionRules.STRING_SPLIT_SIGN)) {
			return value.substring(1, value.length() - 1);
		}
		return value;
	}
}
