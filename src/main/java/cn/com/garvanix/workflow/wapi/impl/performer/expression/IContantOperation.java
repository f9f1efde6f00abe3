package cn.com.garvanix.workflow.wapi.impl.performer.expression;

/**
 * Operator priorities: a higher number binds tighter. & (7) is above @ (5), which is above | (3).
 * Comparisons are 9. Every sign the parser sees must be one character.
 */
public interface IContantOperation {

	/**
	 * &, specify a combination of all the conditions, performers 
	 * need to meet the conditions of the person, not the superset
	 */
	public final static int OPERATION_AND = 7 ;
	
	
	/**
	 * AND sign
	 */
	public final static String OPERATION_AND_SIGN = "&" ;
	
	/**
	 * |, specify that only one of all the conditions to meet 
	 * the conditions of activities performers, and only to achieve
	 * this condition of a person is not the performers collection 
	 * sum set 
	 */
	public final static int OPERATION_OR = 3 ;
	
	/**
	 * or sign
	 */
	public final static String OPERATION_OR_SIGN = "|" ;	
	
	
	/**
	 * @, specify all the roles 
	 */
	public final static int OPERATION_INCLUDE = 5 ;
	
	/**
	 * INCLUDE sign
	 */
	public final static String OPERATION_INCLUDE_SIGN = "@" ;

	/**
	 * =, equal 
	 */
	public final static int OPERATION_EQUAL = 9 ;
	
	
	/**
	 * = sign 
	 */
	public final static String OPERATION_EQUAL_SIGN = "=" ;
	
	/**
	 * This is registered in Operators, but as two characters it never matches the per-character
	 * operator check.
	 */
	public final static String OPERATION_EQUAL_SIGN1 = "==" ;
	

	
	/**
	 * ~=
	 */
	public final static int OPERATION_NOT_EQUAL = 9 ;	
	
	/**
	 * ~= sign 
	 */
	public final static String OPERATION_NOT_EQUAL_SIGN = "~" ;		
	
	/**
	 * >
	 */
	public final static int OPERATION_GREATER_THAN = 9 ;		
	
	/**
	 * > sign
	 */
	public final static String OPERATION_GREATER_THAN_SIGN = ">" ;		
	
	/**
	 * >=
	 */
	public final static int OPERATION_GREATER_THAN_OR_EQUAL = 9 ;		
	
	/**
	 * >= sign
	 */
	public final static String OPERATION_GREATER_THAN_OR_EQUAL_SIGN = "*" ;			
	
	/**
	 * <
	 */
	public final static int OPERATION_LESS_THAN = 9 ;			
	
	/**
	 * < sign
	 */
	public final static String OPERATION_LESS_THAN_SIGN = "<" ;			
	
	/**
	 * <=
	 */
	public final static int OPERATION_LESS_THAN_OR_EQUAL = 9 ;		
	
	/**
	 * <= sign
	 */
	public final static String OPERATION_LESS_THAN_OR_EQUAL_SIGN = "#" ;		
	
	/**
	 * 连续字符分割字符串
	 */
	public final static String PERFORM_SPLIT_SIGN = "\\|" ;
	
	
	
}
