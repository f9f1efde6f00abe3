/*
 * A standalone main that checks a fixed sample string. After every space is removed, the string
 * must start with $ and end with }, or start with ( and end with ). Each $ must be followed by V
 * or v and then {. A violation throws ValidExpressionException.
 */
package cn.com.garvanix.workflow.graph.transition.expression2.internal;

import cn.com.garvanix.workflow.exception.ValidExpressionException;

import org.apache.log4j.Logger;

public class ValidatedExpression {
    static Logger logger = Logger.getLogger(ValidatedExpression.class.getName());
/**
	 * <P>
	 * 校验示例表达式的合法性
	 * </P>
	 * 校验以下内容：<br>
	 * (1)表达式是否以"$"开头并以"}"结尾，或以"("开头并以")"结尾<br>
	 * (2)每个"$"后是否紧跟"V{"或"v{"<br>
	 * 
	 * @throws ValidExpressionException 表达式异常
	 */
	public static void main(String[] args) throws ValidExpressionException {
		String exp = "   $ V    {   ;sd   fkasdfjkasd;faasdf}";
		exp = exp.replaceAll(" ","");
		System.out.println(exp);
		if(('$' == exp.charAt(0) && '}' == exp.charAt(exp.length()-1)) || ('(' == exp.charAt(0) &&')' == exp.charAt(exp.length()-1)) ){
			logger.debug("表达式的开头结尾字符正确");
		}else{
			logger.error(" 表达式必须以“}”结尾！");
			throw new ValidExpressionException("表达式必须以“}”结尾！");
		}
		/*判断开始的$V或$v字符*/
		for (int i = 0; i < exp.length(); i++) {
			if('$'==exp.charAt(i)){
				if(('V' != exp.charAt(i+1)) && ('v' != exp.charAt(i+1)) || ('{' != exp.charAt(i+2))){
					logger.error(" 第["+i+"～"+(i+2)+"]字符不符合规范，应为 [ $V{ ]或[ $v{ ]格式！");
					throw new ValidExpressionException("第["+i+"～"+(i+2)+"]字符不符合规范，应为 [ $V{ ]或[ $v{ ]格式！");
				}else{
					// Jumps past the V and the brace, so the scan goes on after the {.
					i = i+2;
				}
			}else{
				// Every character other than $ is printed with its index.
				System.out.println(exp.charAt(i));
				System.out.println(i);
			}
	}
	}
}
