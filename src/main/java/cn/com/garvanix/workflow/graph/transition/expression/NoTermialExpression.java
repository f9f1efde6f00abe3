/*
 * Abstract base for a binary operator node in an expression tree. It holds a left and a right
 * operand expression, set either through the two-argument constructor or through the setters, and
 * gives subclasses a helper that turns operand text into a float.
 */
package cn.com.garvanix.workflow.graph.transition.expression;

import cn.com.garvanix.workflow.exception.VwfException;

import org.apache.log4j.Logger;

/**
 * 非终结表达式[运算符]
 * 
 * 
 */
public abstract class NoTermialExpression implements IExpression
	{
		protected static Logger logger = Logger.getLogger(NoTermialExpression.class.getName());
		private IExpression leftExpression = null;
		private IExpression rightExpression = null;

		public NoTermialExpression(IExpression leftExpression, IExpression rightExpression)
		{
			this.leftExpression = leftExpression;
			this.rightExpression = rightExpression;
		}

		public NoTermialExpression()
		{
		}

		/**
		 * 获取左表达式
		 * 
		 * @return
		 */
		public IExpression getLeftExpression()
		{
			return leftExpression;
		}

		public void setLeftExpression(IExpression leftExpression)
		{
			this.leftExpression = leftExpression;
		}

		/**
		 * 获取右表达式
		 * 
		 * @return
		 */
		public IExpression getRightExpression()
		{
			return rightExpression;
		}

		public void setRightExpression(IExpression rightExpression)
		{
			this.rightExpression = rightExpression;
		}

		public float transferStringToFloat(String str) throws VwfException
		{
			// Null or blank text counts as zero rather than an error; any text that
			// Float.parseFloat rejects, such as "abc", becomes a VwfException that carries that
			// text.
			if (str == null || str.trim().length() <= 0)
			{
				return 0;
			}
			float result = 0;
			try
			{
				result = Float.parseFloat(str);
			} catch (Exception e)
			{
				throw new VwfException("转换字符串[" + str + "]为float出错！");
			}
			return result;
		}
	}
