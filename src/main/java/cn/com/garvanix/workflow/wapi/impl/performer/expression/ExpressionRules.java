package cn.com.garvanix.workflow.wapi.impl.performer.expression;

/**
 * 
 * ExpressionRules
 *
 */
public class ExpressionRules {	
	
    /**
     * 活动执行者表达式基本规则 $P{?} 指定的用户
     */
	public static final String PATTERN_VALID_BASEIC_RULE_1 = "\\$P\\{(\\w+)\\}"  ;
	
	/**
	 * 活动执行者表达式基本规则 $R{?} 指定角色下的用户
	 */
	public static final String PATTERN_VALID_BASEIC_RULE_2 = "\\$R\\{(\\w+)\\}"  ;
	
	/**
	 * 活动执行者操作符 AND 
	 */
	public static final String PATTERN_VALID_BASEIC_RULE_3 = "[aA][nN][dD]"  ;
	
	
	/**
	 * 活动执行者操作符 OR
	 */
	public static final String PATTERN_VALID_BASEIC_RULE_4 = "[oO][rR]"  ;
	
	/**
	 * 活动执行者空格字符
	 */
	public static final String PATTERN_VALID_BASEIC_RULE_5 = "([ ])*"  ;
	
	
	/**
	 * 以OR 结尾正则表达式
	 */
	public static final String PATTERN_VALID_SEQUENCE_OR_POST = "(\\w)*[oO][rR]$"  ;
	
	/**
	 * 以AND 结尾正则表达式
	 */	
	public static final String PATTERN_VALID_SEQUENCE_AND_POST = "(\\w)*[aA][nN][dD]$"  ;
	
	/**
	 * 以AND 开头正则表达式
	 */		
	public static final String PATTERN_VALID_SEQUENCE_AND_PFIX = "^[aA][nN][dD](\\w)*"  ;
	
	/**
	 * 以OR 开头正则表达式
	 */		
	public static final String PATTERN_VALID_SEQUENCE_OR_PFIX = "^[oO][rR](\\w)*"  ;
	
	/**
	 * 验证表达式非法序列的正则表达式集合
	 */
	public static final String[] SEQUENCE_VALID_RULES = { 
				PATTERN_VALID_SEQUENCE_OR_POST , 
				PATTERN_VALID_SEQUENCE_AND_POST ,
				PATTERN_VALID_SEQUENCE_AND_PFIX ,
				PATTERN_VALID_SEQUENCE_OR_PFIX ,
			
				/**
				 * $P{?} $P{?}
				 */
				PATTERN_VALID_BASEIC_RULE_1 + PATTERN_VALID_BASEIC_RULE_5 +
				PATTERN_VALID_BASEIC_RULE_1 ,
				
				/**
				 * $P{?} $R{?}
				 */
				PATTERN_VALID_BASEIC_RULE_1 + PATTERN_VALID_BASEIC_RULE_5 +
				PATTERN_VALID_BASEIC_RULE_2 ,
				
				/**
				 * $R{?} $P{?}
				 */
				PATTERN_VALID_BASEIC_RULE_2 + PATTERN_VALID_BASEIC_RULE_5 +
				PATTERN_VALID_BASEIC_RULE_1 ,
				
				/**
				 * $R{?} $R{?}
				 */
				PATTERN_VALID_BASEIC_RULE_2 + PATTERN_VALID_BASEIC_RULE_5 +
				PATTERN_VALID_BASEIC_RULE_2 ,
				
				/**
				 * AND AND 
				 */			
				PATTERN_VALID_BASEIC_RULE_3 + PATTERN_VALID_BASEIC_RULE_5 +
				PATTERN_VALID_BASEIC_RULE_3 ,
				
				/**
				 * OR OR 
				 */	
				PATTERN_VALID_BASEIC_RULE_4 + PATTERN_VALID_BASEIC_RULE_5 +
				PATTERN_VALID_BASEIC_RULE_4 ,
				
				/**
				 * AND OR 
				 */	
				PATTERN_VALID_BASEIC_RULE_3 + PATTERN_VALID_BASEIC_RULE_5 +
				PATTERN_VALID_BASEIC_RULE_4 ,
				
				/**
				 * OR AND
				 */	
				PATTERN_VALID_BASEIC_RULE_4 + PATTERN_VALID_BASEIC_RULE_5 +
				PATTERN_VALID_BASEIC_RULE_3 ,
				
	}    ;
}
