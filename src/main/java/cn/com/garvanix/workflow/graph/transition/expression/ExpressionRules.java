/*
 * Token grammar for conditions. It defines regexes for $V{word} variables, $C{word} and 'word'
 * elements, and the case-insensitive words INCLUDE, AND and OR, and lists the nine operators.
 * isOperator, isVar and isContant classify tokens for Calculator, and formatExpression spaces out
 * a raw string so it splits on whitespace. At class load it builds SEQUENCE_RULES: regex strings
 * that match an operator at either end, adjacent operators or elements, or an operator beside a
 * parenthesis. That field must stay declared after _OPERATIORS, because static fields initialize
 * in textual order.
 */
package cn.com.garvanix.workflow.graph.transition.expression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表达式验证规则类
 * 
 */
public class ExpressionRules {

	/**　此规则表示 $V{ANY_WORDS} */
	public static final String PATTERN_VALID_BASEIC_RULE_0 = "\\$V\\{(\\w+)\\}";
	
	/**　此规则表示 $C{ANY_WORDS} */
	public static final String PATTERN_VALID_BASEIC_RULE_1 = "\\$C\\{(\\w+)\\}";
	
	/** 此规则表示 '[ANY_WORDS]' 的合法性  */
	public static final String PATTERN_VALID_BASEIC_RULE_7 = "['](\\w*)[']";

	
	/**
	 * 匹配单词INCLUDE(不区分大小写),必须是完全匹配
	 * 单词前后不能有字符，例如
	 * 'ddINCLUDE' == false;
	 * 匹配的情况
	 * "INCLUDE",
	 * "inClude"
	 */
	public static final String PATTERN_VALID_BASEIC_RULE_2 = "[iI][nN][cC][lL][uU][dD][eE]";
	
	/**
	 * 匹配单词AND(不区分大小写),必须是完全匹配
	 * 匹配的情况
	 * "AND" ,"and"
	 */
	public static final String PATTERN_VALID_BASEIC_RULE_3 = "[aA][nN][dD]";
	
	/**
	 * 匹配单词OR(不区分大小写),必须是完全匹配
	 * 匹配的情况
	 * "OR", "or"
	 */
	public static final String PATTERN_VALID_BASEIC_RULE_4 = "[oO][rR]";
	
	/**
	* 匹配一个或多个空格字符串或者0个空格字符串，通过以下修饰符匹配
	* <code>*</code> <code>0</code> 或 <code>N.</code>
	*/
	public static final String PATTERN_VALID_BASEIC_RULE_5 = "([ ])*";
	
	/**
	* 匹配一个或多个空格字符串，通过以下修饰符匹配
	* <code>+</code> <code>1</code> 或 <code>N.</code>
	*/
	public static final String PATTERN_VALID_BASEIC_RULE_6 = "([ ])+";
	
	/**　表达式的符号比较：=*/
	public static final String PATTERN_VALID_BASEIC_RULE_EQUAL			    = "=";
	
	/**　表达式的符号比较：!=*/
	public static final String PATTERN_VALID_BASEIC_RULE_NOT_EQUAL			= "!=";
	
	/**　表达式的符号比较：>=*/
	public static final String PATTERN_VALID_BASEIC_RULE_GREATE_EQUAL  	= ">=";
	
	/**　表达式的符号比较：<=*/
	public static final String PATTERN_VALID_BASEIC_RULE_LESS_EQUAL    	= "<=";
	
	/**　表达式的符号比较：<*/
	public static final String PATTERN_VALID_BASEIC_RULE_LESS		       	= "<";
	
	/**　表达式的符号比较：>*/
	public static final String PATTERN_VALID_BASEIC_RULE_GREATE 		   	= ">";
	
	/**
	 * 所有的运算符集合，OR或or 或oR或Or, and或AND或 AnD......,INCLUDE、AND和OR不区分大小写，
	 * 表达式中的运算符全部转换为大写方式后再由工厂类生成表达式对象
	 */
	private static final String _OPERATIORS[] = {
	    PATTERN_VALID_BASEIC_RULE_EQUAL,
	    PATTERN_VALID_BASEIC_RULE_NOT_EQUAL,
	    PATTERN_VALID_BASEIC_RULE_GREATE_EQUAL,
	    PATTERN_VALID_BASEIC_RULE_LESS_EQUAL,
	    PATTERN_VALID_BASEIC_RULE_LESS,
	    PATTERN_VALID_BASEIC_RULE_GREATE,
		PATTERN_VALID_BASEIC_RULE_2,
		PATTERN_VALID_BASEIC_RULE_3,
		PATTERN_VALID_BASEIC_RULE_4
	};
	
	/**
	 * The list holds the symbols as literals but INCLUDE, AND and OR as regex strings, so
	 * contains() only finds symbols; isOperator tests the words separately.
	 */
	public static final List OPERATIORS = Arrays.asList(_OPERATIORS);
	
    /**
	 * 合法的表达式元素
	 * 此规则表示 $C{ANY_WORDS}
	 * 或
	 * 'ANY_WORDS'
	 */
	public static final String _ELEMENTS[] = {
		PATTERN_VALID_BASEIC_RULE_1,
		PATTERN_VALID_BASEIC_RULE_7
	};
	
	public static final List ELEMENTS = Arrays.asList(_ELEMENTS);
	
	/**　匹配任意多个字符*/
	public static final String ANY_WORDS         = "(\\w)*";
	
	/**　表达式字符串分割时所用的分割字符*/
	public static final String STRING_SPLIT_SIGN = "'";

	/**
	 * 中缀表达式格式验证时使用的规则库，依次由
	 * 前后缀规则、顺序规则和括号规则组成
	 */
	public static List SEQUENCE_RULES = getAllSequenceRules();
	
	/**
	* 运算符出现在串的开头或结尾时的规则，
	* 运算符前或后可带任意多个字符
	*/
	public static List getPFIXRules(){
		
		List rules = new ArrayList();
		
		for(int i = 0; i < _OPERATIORS.length; i++){
			
			Object operator = _OPERATIORS[i];
			
			// Two rules per operator, 18 in all. For example, "=" gives "(\w)*=$" for an operator
			// at the end and "^=(\w)*" for one at the start.
			rules.add(ANY_WORDS+operator+"$");
			
			rules.add("^"+operator+ANY_WORDS);
		}
		
		return rules;
	}
	
	/**
	 * 顺序规则
	 * 
	 * @return List 顺序规则串
	 */
	public static List getSequenceRules(){
		// 返回的结果
		Set set = new HashSet();
		
		// 运算符两两相连的组合
		for (int i = 0; i < _OPERATIORS.length; i++) {
			// Every ordered pair of operators joined by optional spaces, such as "AND([ ])*OR";
			// the set keeps each of the 81 combinations once.
			for (int j = 0; j < _OPERATIORS.length; j++) {
				
				set.add(_OPERATIORS[i]+PATTERN_VALID_BASEIC_RULE_5+_OPERATIORS[j]);
				set.add(_OPERATIORS[j]+PATTERN_VALID_BASEIC_RULE_5+_OPERATIORS[i]);
			}
		}	
		// 去掉组合规则中的">" ,"<" 分别和 "=" 相连
		set.remove(
				PATTERN_VALID_BASEIC_RULE_GREATE+
					PATTERN_VALID_BASEIC_RULE_5+
					PATTERN_VALID_BASEIC_RULE_EQUAL);
		// Together with the removal above, this drops the '>'+'=' and '<'+'=' pairs, which would
		// otherwise match the operators ">=" and "<="; 79 pair rules remain.
		set.remove(
				PATTERN_VALID_BASEIC_RULE_LESS+
					PATTERN_VALID_BASEIC_RULE_5+
					PATTERN_VALID_BASEIC_RULE_EQUAL);
		
		// 元素ELEMENTS之间相连的组合
		set.add(PATTERN_VALID_BASEIC_RULE_1+
				PATTERN_VALID_BASEIC_RULE_5+
				PATTERN_VALID_BASEIC_RULE_1);
		// Along with the neighbouring adds, this covers all four pairings of $C{word} and 'word'
		// elements, such as "'a' 'b'", giving 83 sequence rules.
		set.add(PATTERN_VALID_BASEIC_RULE_7+
				PATTERN_VALID_BASEIC_RULE_5+
				PATTERN_VALID_BASEIC_RULE_7);
		set.add(PATTERN_VALID_BASEIC_RULE_1+
				PATTERN_VALID_BASEIC_RULE_5+
				PATTERN_VALID_BASEIC_RULE_7);
		set.add(PATTERN_VALID_BASEIC_RULE_7+
				PATTERN_VALID_BASEIC_RULE_5+
				PATTERN_VALID_BASEIC_RULE_1);
		
		Object[] objects = set.toArray();
		return Arrays.asList(objects);
	}
	
	/**
	 * 括号规则
	 * 
	 * @return List 括号规则串
	 */
	public static Set getBracketsRules(){
		// 返回的规则串
		Set set = new HashSet();
		
		// 左括号后紧跟运算符，运算符后紧跟右括号
		for (int i = 0; i < _OPERATIORS.length; i++) {
			// Two rules per operator, such as "[\(]([ ])*AND" and "AND([ ])*[\)]", 18 in all.
			set.add("[\\(]"+PATTERN_VALID_BASEIC_RULE_5+_OPERATIORS[i]);
			set.add(_OPERATIORS[i]+PATTERN_VALID_BASEIC_RULE_5+"[\\)]");
		}
		return set;
	}

	/**
	 * 获取所有的表达式验证的规则库
	 * 
	 * @return list 所有的表达式验证的规则库
	 */
	private static List getAllSequenceRules(){
	    // The result holds 18 prefix/suffix rules, then 83 sequence rules, then 18 bracket rules,
	    // 119 strings in all; order within the two set-based groups is unspecified.
	    List rules = new ArrayList();
	    
	    // 前后缀规则
	    rules.addAll(getPFIXRules());
	    // 顺序规则
	    rules.addAll(getSequenceRules());
	    // 额外的括号规则
	    rules.addAll(getBracketsRules());
	    
	    return rules;
	}
	
	/**
	 * 是否是运算符
	 * 
	 * @param op
	 *            待比较字符
	 * @return boolean 是运算符：true，否则false;
	 */
	public static boolean isOperator(String op){
		
		// Exact-case symbols are found in the list first. The word operators need the regexes
		// below, which must match the whole token, so "ddINCLUDE" or "ANDX" is not an operator.
		boolean result = OPERATIORS.contains(op);
		
		if(!result){
			
			result = op.matches(ExpressionRules.PATTERN_VALID_BASEIC_RULE_2);
			
			if(!result){
				
				result = op.matches(ExpressionRules.PATTERN_VALID_BASEIC_RULE_3);
				if(!result)
				{	
					result = op.matches(ExpressionRules.PATTERN_VALID_BASEIC_RULE_4);
				}
			}
			
		}
		return result;
	}

	/**
	 * 是否是变量 
	 * 
	 * @param var
	 *            变量,  $V{变量名}
	 * @return boolean 是变量：true，否则false;
	 */
	public static boolean isVar(String var)
	{
		// matches() requires the whole token, so "$V{a}" is a variable but "x$V{a}" is not.
		return var.matches(PATTERN_VALID_BASEIC_RULE_0);
	}

	/**
	 * 是否是常量,  '常量值'
	 * 
	 * @param contant
	 *            常量值
	 * @return boolean 是常量：true，否则false;
	 */
	public static boolean isContant(String contant){
		
		return contant.matches(PATTERN_VALID_BASEIC_RULE_7);
	}
	
	/**
	 * 格式化表达式：在关系运算符、感叹号和左右括号的前后增加空格，
	 * 去掉花括号两侧及$后的空格，再把被拆开的&gt;=、&lt;=、!=重新合并
	 * 
	 * @param expstr 表达式串
	 * @return 处理后的串
	 */
	public static String formatExpression(String expstr){
	    // A null expression comes back as null, before trim is reached.
	    if (expstr == null) {
	        return null;
	    }
	    
	    String formatted = expstr.trim();
	    
		// 关系运算符号和括号的前后增加一个空格,易于切分
		formatted = formatted.replaceAll("="," = ");
		// Each relation character is padded on its own, which splits ">=" into "> =" and "!=" into
		// "! =" until the merges below rejoin them.
		formatted = formatted.replaceAll(">"," > ");
		formatted = formatted.replaceAll("<"," < ");
		formatted = formatted.replaceAll("!"," ! ");
		
		// The replacement reads "\)" because a backslash quotes the next character in replaceAll
		// replacements; the result is " ) ".
		formatted = formatted.replaceAll("\\)", " \\) ");
		formatted = formatted.replaceAll("\\(", " \\( ");
		
		// A '{' is squeezed only when spaces sit on both sides of it, while spaces before '}' are
		// always removed, which keeps a variable as one token.
		formatted = formatted.replaceAll("([ ])+\\{([ ])+", "{");
		formatted = formatted.replaceAll("([ ])+\\}", "}");
		
		// "\$" yields a literal '$', because a bare '$' in a replacement starts a group reference.
		formatted = formatted.replaceAll("\\$([ ])+", "\\$");
		
		// Rejoins the split pairs: "$V{a}>='1'" became "$V{a} >  = '1'" above and ends as "$V{a}
		// >= '1'".
		formatted = formatted.replaceAll(">([ ])+=", ">=");
		formatted = formatted.replaceAll("<([ ])+=", "<=");
		formatted = formatted.replaceAll("!([ ])+=", "!=");
		
	    return formatted.trim();
	}

	/**
	 * 测试括号规则的正则表达式
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		
		String regex = "[\\(]([ ])*[iI][nN][cC][lL][uU][dD][eE]";
		
 		Pattern pattern = Pattern.compile(regex);
 		
 		Matcher matcher = pattern.matcher("(      INCLUdE");
 		
        while (matcher.find( )) {
        	System.out.println(matcher.group());
        }
        
	}
}
