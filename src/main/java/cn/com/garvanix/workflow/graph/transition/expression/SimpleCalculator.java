package cn.com.garvanix.workflow.graph.transition.expression;

import cn.com.garvanix.workflow.db.datamodel.DataLoadProperties;
import cn.com.garvanix.workflow.exception.ExpressionException;
import cn.com.garvanix.workflow.wapi.ProcessInstanceManager;

import org.apache.log4j.Logger;

/**
 * 简单的表达式计算： 表达式为<br>
 * 1)$V{var}=value<br>
 * 2)$V{var}<>value<br>
 * 
 */
public class SimpleCalculator
	{
		private static Logger logger = Logger.getLogger(SimpleCalculator.class.getName());

		public SimpleCalculator(Context context)
		{
			this.context = context;
		}

		Context context = null;

		/**
		 * Splits the expression at its operator, resolves each side, then compares the two sides
		 * as strings. For "$V{v1}=9" the value of v1 must be exactly "9".
		 */
		public boolean getResult(String processInstanceId) throws ExpressionException
		{
			// 找到左右子表达式
			String[] expressions = this.getExpressions();
			String left = getValue(processInstanceId, expressions[0]);
			String right = getValue(processInstanceId, expressions[1]);
			return this.compare(left, right);
		}

		/**
		 * 比较
		 * 
		 * @param left
		 * @param right
		 * @return
		 */
		private boolean compare(String left, String right)
		{
			// 获取表达式中的比较符号(=还是<>)
			String sign = "=";
			// If there is no "=", or it sits at position 0, the test is "<>". Otherwise it is
			// equality.
			if (this.context.getExpression().indexOf(sign) <= 0)
			{
				sign = "<>";
			}
			// A null on either side, such as an unset variable, gives false, as in the other
			// comparisons of this package.
			if (left == null || right == null)
			{
				return false;
			}
			if (sign.equals("="))
			{
				return left.equals(right);
			}
			return !left.equals(right);
		}

		/**
		 * 返回变量值
		 * 
		 * @param expression
		 * @return
		 */
		private String getValue(String processInstanceId, String expression)
		{
			// Only a whole $V{name}, after trimming, is looked up. Anything else is compared
			// literally without its surrounding spaces, so in "$V{v1} = 9" the right side is "9".
			if (this.isVar(expression))
			{
				return this.getVarValue(processInstanceId, expression);
			}
			else
			{
				return (expression == null) ? "" : expression.trim();
			}
		}

		/**
		 * 获取左右子表达式
		 * 
		 * @return
		 */
		private String[] getExpressions() throws ExpressionException
		{
			if (this.context.getExpression() == null)
			{
				logger.error("[ getExpressions () ] 传入的表达式为空！ ");
				throw new ExpressionException("传入的表达式为空 ！");
			}
			String[] result = null;
			// Tries "=" first and falls back to "<>" only when that split does not give exactly
			// two parts. "a=b=c" and "a=" both end up rejected, because split drops the trailing
			// empty part.
			result = this.context.getExpression().split("=");
			if (result.length != 2)
			{
				result = this.context.getExpression().split("<>");
			}
			if (result == null || result.length != 2)
			{
				logger.error("[ getExpressions () ] 传入的表达式进行计算出现异常！[ expression= " + this.context.getExpression() + " ] ");
				throw new ExpressionException(" 传入的表达式进行计算出现异常！");
			}
			return result;
		}

		/**
		 * 判断是否是变量
		 * 
		 * @param expression
		 * @return
		 */
		private boolean isVar(String expression)
		{
			if (expression == null || expression.trim().length() <= 0)
			{
				return false;
			}
			if (expression.trim().matches("\\$V\\{(\\w+)\\}"))
			{
				return true;
			}
			return false;
		}

		/**
		 * 获取变量的值
		 * 
		 * @param expression
		 * @return
		 */
		private String getVarValue(String processInstanceId, String expression)
		{
			// Removes every "$V{" and "}", so "$V{v1}" becomes "v1".
			String variableName = expression.replaceAll("\\$V\\{", "").replaceAll("\\}", "");
			return ProcessInstanceManager.getInstance().getVariableValue(processInstanceId, variableName);
		}

		public static void main(String[] args) throws ExpressionException
		{
			DataLoadProperties.getInstance().init();
			Context context = new Context();
			context.setExpression("$V{v1}=9");
			SimpleCalculator sc = new SimpleCalculator(context);
			System.out.println(sc.getResult("122092257059553177"));
		}
	}
