/*
 * Checks the text of a performer expression before evaluation. isValid rejects blank input and
 * then runs a basic check that only $P{..}, $R{..}, AND, OR, parentheses and spaces occur. A
 * sequence check then rejects an operator at the start or end, and two operands or two operators
 * separated only by spaces. Both checks work on a copy normalised by formatExpression, and
 * failures surface as exceptions.
 */
package cn.com.garvanix.workflow.wapi.impl.performer.expression;

import cn.com.garvanix.workflow.exception.BasicExpressionException;
import cn.com.garvanix.workflow.exception.SequenceExpressionException;
import cn.com.garvanix.workflow.exception.ValidExpressionException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * ValidExpression
 * 
 *
 */
public class ValidExpression implements IValidExpression {

	private static Logger logger = Logger.getLogger ( ValidExpression.class.getName() ) ;
	
	/**
	 * Used by the no-argument isValid; with the default constructor it stays null, which makes
	 * that call throw.
	 */
	private String expStr = null ;
	
	public ValidExpression ( String expStr ) {
		this.expStr = expStr ;
	}
	
	public ValidExpression () {}
	
	/**
	 * 验证该表达式是否有效
	 * 
	 * @return
	 * @throws ValidExpressionException
	 */
	public boolean isValid () throws ValidExpressionException {
		return isValid ( expStr ) ;
	}
	
	/**
	 * 验证该表达式是否有效
	 * 
	 * @param expStr 验证的表达式
	 * @return
	 * @throws ValidExpressionException
	 */
	public boolean isValid ( String expStr ) throws ValidExpressionException {
		
		if ( expStr == null || expStr.trim().length() <= 0 )
			throw new ValidExpressionException ( "[ ValidExpression.isValid() ]" +
												 "传入的表达式字符串为空！" ) ;
		
		// validBasciRule returns true or throws, and its result is overwritten by
		// validSequenceRule, which also returns true or throws, so a normal return is always true.
		// The basic check runs first, so its exception wins when both would fail.
		boolean valid = false ;
		
		/**
		 * 验证基本规则
		 */
		valid = validBasciRule ( expStr ) ;
		
		/*
		 * 验证基本序列
		 */
		valid = validSequenceRule ( expStr ) ;
		
		if ( valid )  {
			logger.info ( "[isValid()]验证的表达式有效！" +
							"[ " + expStr + " ]" ) ;
		}
		
		return valid ;
	}
	
	
	
	/**
	 * 验证表达式序列规则
	 * 
	 * @param expStr 表达式
	 * @return 
	 * @throws SequenceExpressionException
	 */
	private boolean validSequenceRule ( String expStr ) throws SequenceExpressionException {
		
		if ( expStr == null )
			return  false ;
		
		boolean result = true ;
		
		/**
		 * 格式化表达式
		 */
		String _temp = formatExpression ( expStr ) ;
		
		String[] regexs = ExpressionRules.SEQUENCE_VALID_RULES ;
		
		Matcher matcher = null ;
		
		Pattern pattern = null ;
		
		// Rules are tried in array order and the first match throws, so only one problem is
		// reported; "$P{a} $R{b}" is caught by the $P-then-$R rule.
		for ( int i = 0 ; i < regexs.length ; i ++ ) {
			pattern = Pattern.compile ( regexs[ i ] ) ;
			
			matcher = pattern.matcher ( _temp ) ;
			
			if ( matcher.find () ) {
				
				result = false ;
				
				String msg = "出现非法表达式：[" + matcher.group() + "]" ;
				
				// The start and end rules quote the whole expression; the other rules quote the
				// matched fragment.
				if ( regexs[ i ].equals ( ExpressionRules.PATTERN_VALID_SEQUENCE_OR_POST ) ||
						regexs[ i ].equals ( ExpressionRules.PATTERN_VALID_SEQUENCE_AND_POST) ) {
					
					msg = "操作符不能出现在表达式的结束 [ " + expStr + " ]" ;
					
				} else if ( regexs[ i ].equals ( ExpressionRules.PATTERN_VALID_SEQUENCE_AND_PFIX ) ||
						regexs[ i ].equals ( ExpressionRules.PATTERN_VALID_SEQUENCE_OR_PFIX) ) {
					
					msg = "操作符不能出现在表达式的开始 [ " + expStr + " ]" ;
				}
				
				throw new SequenceExpressionException ( msg ) ;
			}
		}
		
		return result ;
	}
 	
	/**
	 * 验证表达式是否是基本规则
	 * 
	 * 规则：
	 * 1. 只允许四种模式： $P{..} $R{..} AND OR 
	 * 
	 * @param expStr 表达式
	 * @return 
	 * @throws BasicExpressionException
	 */
	private boolean validBasciRule ( String expStr ) throws BasicExpressionException {
	
		
		if ( expStr == null )
			return false ;
		/**
		 * 格式化表达式
		 */
		String _temp  = formatExpression ( expStr ) ;
		
		
		/**
		 * 过滤基本规则
		 */
		_temp = _temp.replaceAll ( "\\(" , "" ) ;
		_temp = _temp.replaceAll ( "\\)" , "" ) ;
		_temp = _temp.replaceAll ( ExpressionRules.PATTERN_VALID_BASEIC_RULE_1 , "" ) ;
		_temp = _temp.replaceAll ( ExpressionRules.PATTERN_VALID_BASEIC_RULE_2 , "" ) ;
		_temp = _temp.replaceAll ( ExpressionRules.PATTERN_VALID_BASEIC_RULE_3 , "" ) ;
		_temp = _temp.replaceAll ( ExpressionRules.PATTERN_VALID_BASEIC_RULE_4 , "" ) ;
		// Only spaces may remain. "$P{a} and x" leaves "x" and throws, while "$P{a} $P{b}" leaves
		// a space, passes here and is left to the sequence check.
		_temp = _temp.trim () ;
		
		
		if ( _temp.equals ( "" ) )
			return true ;
		
		throw new BasicExpressionException ( "表达式中包含错误的元素 [ " + _temp + " ] " ) ;
	}
	
	/**
	 * Removes spaces around "{" and before "}", so "$R { mgr }" becomes "$R{mgr}" and the \w+
	 * operand patterns can match it.
	 */
	public String formatExpression ( String expstr ) {
		
		if ( expstr == null )
			return null ;
		/**
		 * 格式化表达式
		 */
		String _temp  = expstr.trim() ;
		
		/**
		 * 替换左边的移除空格为{ $R{..}
		 */
		_temp = _temp.replaceAll ( "([ ])*\\{([ ])*" , "{" ) ;
		
		/**
		 * 替换右边的移除空格为} $R{..}
		 */
		_temp = _temp.replaceAll ( "([ ])*\\}" , "}" ) ;
			
		return _temp.trim () ;
	}

}
