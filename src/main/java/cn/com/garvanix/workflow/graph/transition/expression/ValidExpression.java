/*
 * Checks whether an expression string is well formed, using three checks that isValid runs in a
 * fixed order. The first strips every recognised token and operator from the formatted text and
 * requires nothing to remain. The second matches the formatted text against the start/end,
 * sequence and bracket regexes that ExpressionRules supplies. The third compares the counts of
 * opening and closing parentheses in the raw text. Every failed check throws, so isValid either
 * returns true or throws.
 */
package cn.com.garvanix.workflow.graph.transition.expression;

import cn.com.garvanix.workflow.exception.BasicExpressionException;
import cn.com.garvanix.workflow.exception.SequenceExpressionException;
import cn.com.garvanix.workflow.exception.ValidExpressionException;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * 表达式验证类
 * 
 * 
 */
public class ValidExpression
	{
		private static Logger logger = Logger.getLogger(ValidExpression.class.getName());
		private String expStr = null;

		public ValidExpression(String expStr)
		{
			this.expStr = expStr;
		}// end ValidExpression

		public ValidExpression()
		{
		}

		/**
		 * 验证expStr字符串是否能生成正确的计算表达式
		 * 
		 * @return
		 */
		public boolean isValid() throws ValidExpressionException
		{
			return this.isValid(this.expStr);
		}// end isValid ()

		/**
		 * 验证传入的表达式是否有效
		 * 
		 * @param expStr
		 * @return
		 */
		public boolean isValid(String expStr) throws ValidExpressionException
		{
			if (expStr == null || expStr.trim().length() <= 0)
			{
				throw new ValidExpressionException("[ ValidExpression.isValid() ]传入的表达式字符串为空！");
			}
			boolean valid = false;
			// 验证表达式操作数及操作符
			valid = this.validBasciRule(expStr);
			// 验证表达式连续操作符
			valid = this.validSequenceRule(expStr);
			// 验证圆括号
			valid = this.validBNumber(expStr);
			if (valid)
			{
				logger.info("[isValid()]验证的表达式有效！[ " + expStr + " ]");
			}
			return valid;
		}// end isValid

		/**
		 * 验证圆括号的数量问题
		 * 
		 * @return
		 */
		private boolean validBNumber(String expStr) throws ValidExpressionException
		{
			boolean result = true;
			// Padding matters because String.split drops trailing empty pieces: "a)" split on ")"
			// gives one piece and counts zero, while " a) " gives two and counts one, so pieces
			// minus one equals the bracket count.
			expStr = " " + expStr + " ";
			Pattern leftBK = Pattern.compile("[\\(]");
			int leftN = leftBK.split(expStr).length - 1;
			Pattern rightBK = Pattern.compile("[\\)]");
			int rightN = rightBK.split(expStr).length - 1;
			// Only the counts are compared here, so a string with balanced counts passes this
			// method whatever order its brackets stand in.
			if (leftN != rightN)
			{
				logger.error("[ validBNumber（） ] 括号数量发生错误！\"(\" 共：[" + leftN + "] \")\" 共：[" + rightN + "] ");
				throw new ValidExpressionException("括号数量发生错误！");
			}
			return result;
		}// end validBNumber

		/**
		 * 验证表达式的连续操作符问题
		 * 
		 * @return
		 * @throws SequenceExpressionException
		 */
		private boolean validSequenceRule(String expStr) throws SequenceExpressionException
		{
			if (expStr == null)
			{
				return false;
			}
			boolean result = true;
			Matcher macher = null;
			// All three rule groups run against the formatted text, and the first regex that finds
			// a match anywhere throws, reporting both the matched text and the rule.
			String formatted = this.formatExpression(expStr);
			/**
			 * 第一轮：
			 * 
			 * 验证操作符不出现在表达式的开始或结尾
			 */
			List pfinxRules = ExpressionRules.getPFIXRules();
			for (Iterator pfixIt = pfinxRules.iterator(); pfixIt.hasNext();)
			{
				String reg = (String) pfixIt.next();
				macher = Pattern.compile(reg).matcher(formatted);
				if (macher.find())
				{
					result = false;
					throw new SequenceExpressionException("操作符不能出现在表达式的开始或结尾![ " + macher.group() + "],规则表达式为[" + reg + "]");
				}
			}
			/**
			 * 第二轮：
			 * 
			 * 验证操作符/表达式不连续出现
			 * 
			 */
			List sequenceRules = ExpressionRules.getSequenceRules();
			for (Iterator sequenceRulesIt = sequenceRules.iterator(); sequenceRulesIt.hasNext();)
			{
				String reg = (String) sequenceRulesIt.next();
				Matcher macherSequence = Pattern.compile(reg).matcher(formatted);
				if (macherSequence.find())
				{
					result = false;
					throw new SequenceExpressionException("操作符/表达式不能连续出现![ " + macherSequence.group() + "],规则表达式为[" + reg + "]");
				}
			}
			// 验证括号规则
			Set bRules = ExpressionRules.getBracketsRules();
			// The bracket rules come from a Set, so when several rules match, the one reported
			// follows that set's iteration order.
			for (Iterator bRulesIt = bRules.iterator(); bRulesIt.hasNext();)
			{
				String reg = (String) bRulesIt.next();
				Matcher bSequence = Pattern.compile(reg).matcher(formatted);
				if (bSequence.find())
				{
					result = false;
					throw new SequenceExpressionException("括号规则出错![ " + bSequence.group() + "],规则表达式为[" + reg + "]");
				}
			}
			return result;
		}// end validSequenceRule

		/**
		 * 验证表达式操作数和操作符等的错误：依次移除括号、变量、常量、字符串及操作符，
		 * 剩余的字符串不为空则表达式不正确
		 * 
		 * @return
		 */
		private boolean validBasciRule(String expStr) throws BasicExpressionException
		{
			if (expStr == null)
			{
				return false;
			}
			// 格式化
			String rest = this.formatExpression(expStr);
			// Padding gives an AND, OR or INCLUDE at the very start or end the surrounding space
			// that the word-operator patterns below require.
			rest = " " + rest + " ";
			// This runs before anything is removed, because deleting "=" and ">" separately would
			// silently erase "=>" and "=<".
			if (this.specialRules(rest) != null)
			{
				throw new BasicExpressionException("表达式中包含错误的元素 [ " + this.specialRules(rest) + " ] ");
			}
			/**
			 * 第一轮：移除括号、变量、常量和单引号括起的字符串
			 * 
			 */
			rest = rest.replaceAll("\\(", ""); // 左括号
			rest = rest.replaceAll("\\)", ""); // 右括号
			// Names must be word characters, so something like "$V{a-b}" is not removed and makes
			// the check fail.
			rest = rest.replaceAll("\\$V\\{(\\w+)\\}", "");
			rest = rest.replaceAll("\\$C\\{(\\w+)\\}", "");
			// Only quoted runs of word characters are removed, including the empty string ''. A
			// quoted value with a space, such as 'q1 1', is left behind and rejected.
			rest = rest.replaceAll("['](\\w*)[']", ""); // 表达式中2边出现的"'"字符串
			/**
			 * 第二轮：移除操作符（INCLUDE、AND、OR 不区分大小写，以及比较符）
			 * 
			 */
			rest = rest.replaceAll("([ ])+[iI][nN][cC][lL][uU][dD][eE]([ ])+", "  "); // INCLUDE
			// Each match is replaced by two spaces so that the next operator keeps a leading
			// space. " AND OR " becomes "  OR ", which the OR pass then clears; deleting outright
			// would leave "OR " unmatched.
			rest = rest.replaceAll("([ ])+[aA][nN][dD]([ ])+", "  "); // AND
			rest = rest.replaceAll("([ ])+[oO][rR]([ ])+", "  "); // OR
			// Two-character comparators go first; removing "=" before "!=" would leave a stray "!"
			// that makes the check fail.
			rest = rest.replaceAll(">=", "");
			rest = rest.replaceAll("<=", "");
			rest = rest.replaceAll("!=", "");
			rest = rest.replaceAll("=", "");
			rest = rest.replaceAll(">", "");
			rest = rest.replaceAll("<", "");

			// Whatever survives all removals is unrecognised text, and it is quoted in the
			// exception below.
			rest = rest.trim();
			if (rest.equals(""))
			{
				return true;
			}
			throw new BasicExpressionException("表达式中包含错误的元素 [ " + rest + " ] [  ]");

		}// end validBasciRule

		/**
		 * Returns the first of "=>", "=<", "@" and "#" found, checked in that order, or null when
		 * none is present.
		 */
		private String specialRules(String str)
		{
			String result = null;
			if (str.indexOf("=>") >= 0)
			{
				result = "=>";
			}
			else if (str.indexOf("=<") >= 0)
			{
				result = "=<";
			}
			else if (str.indexOf("@") >= 0)
			{
				result = "@";
			}
			else if (str.indexOf("#") >= 0)
			{
				result = "#";
			}
			return result;
		}// end specialRules

		/**
		 * Both regex-based checks use this formatted form, while validBNumber counts brackets on
		 * the unformatted string.
		 */
		public String formatExpression(String expstr)
		{
			return ExpressionRules.formatExpression(expstr);
		}// end formatExpression

		/**
		 * Runs only the basic-rule check on a sample string and prints the stack trace when that
		 * check throws.
		 */
		public static void main(String[] args)
		{
			String str = "$V{aa} AND  '' 'q1 1'! = INCLUDE >= <= = <";
			ValidExpression expression = new ValidExpression();
			try
			{
				System.out.println(expression.validBasciRule(str));
			} catch (BasicExpressionException e)
			{
				e.printStackTrace();
			}
		}// end main
	}// end class
