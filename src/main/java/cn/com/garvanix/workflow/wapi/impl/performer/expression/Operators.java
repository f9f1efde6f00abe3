/*
 * Holds the one table of operator signs and priorities used for operator detection and
 * infix-to-postfix conversion. A single instance is built when the class loads and is shared
 * through getInstance. Its map is filled once in the constructor. Priorities are stored as strings
 * and parsed on lookup: comparison signs are 9, & is 7, @ is 5 and | is 3.
 */
package cn.com.garvanix.workflow.wapi.impl.performer.expression;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Operators
 * 
 *
 */
public final class Operators {
	
	private static final Logger logger = Logger.getLogger( Operators.class.getName() ) ;
	
	/**
	 * Keys are sign strings and values are priority numbers as strings, so a Character key never
	 * matches.
	 */
	private HashMap operators = new HashMap () ;
	
	private static Operators instance = new Operators () ;
	
	public static Operators getInstance () {
		return instance ;
	}
	
	/**
	 * Returns the live map, so changes made through it reach every caller of getInstance.
	 */
	public HashMap getOperators () {
		return operators ;
	}
	
	/**
	 * Private constructor
	 */
	private Operators () {
		initOperators () ;
	}
	
	private void initOperators() {
		// Both "=" and "==" map to the equal priority; all comparison signs share 9, above &, so
		// they bind tightest.
		operators.put ( IContantOperation.OPERATION_EQUAL_SIGN , IContantOperation.OPERATION_EQUAL + "" ) ;
		operators.put ( IContantOperation.OPERATION_EQUAL_SIGN1 , IContantOperation.OPERATION_EQUAL + "" ) ;		
		operators.put ( IContantOperation.OPERATION_GREATER_THAN_OR_EQUAL_SIGN , IContantOperation.OPERATION_GREATER_THAN_OR_EQUAL + "" ) ;
		operators.put ( IContantOperation.OPERATION_GREATER_THAN_SIGN , IContantOperation.OPERATION_GREATER_THAN + "" ) ;		
		operators.put ( IContantOperation.OPERATION_LESS_THAN_OR_EQUAL_SIGN , IContantOperation.OPERATION_LESS_THAN_OR_EQUAL + "" ) ;
		operators.put ( IContantOperation.OPERATION_LESS_THAN_SIGN , IContantOperation.OPERATION_LESS_THAN + "" ) ;		
		operators.put ( IContantOperation.OPERATION_INCLUDE_SIGN , IContantOperation.OPERATION_INCLUDE + "" ) ;
		operators.put ( IContantOperation.OPERATION_NOT_EQUAL_SIGN , IContantOperation.OPERATION_NOT_EQUAL + "" ) ;
		operators.put ( IContantOperation.OPERATION_OR_SIGN , IContantOperation.OPERATION_OR + "" ) ;
		operators.put ( IContantOperation.OPERATION_AND_SIGN , IContantOperation.OPERATION_AND + "" ) ;
	}
	
	/**
	 * get priority of the operations
	 * 
	 * @param sign operation sign
	 * @return if priority exists , then return the priority value else -1
	 */
	public int  getPriority ( Object sign ) {
		// -1 is returned for unknown signs such as "(", which keeps parentheses below every real
		// operator during conversion.
		int result = -1 ;
		
		try {
			Object priority = 
							operators.get ( sign ) ;
			
			if ( priority != null && priority instanceof Integer )
				result = ( Integer ) priority ;
			else if ( priority instanceof String )
				// priorities are stored as strings
				result = Integer.parseInt ( ( String ) priority ) ;
		} catch ( Exception e ) {
			logger.error ( "[ getPriority[] ] 获得符号[sign=" + sign + "]优先级出错！\n"
									+ e.toString() ) ;
		}
		
		return result ;	
	}
	
	/**
	 * Check if it contains the specified key
	 * 
	 * @param key Key
	 * @return if it contains the specified key,then return true else false
	 */
	public boolean contains ( String key ) {
		// Exact key match; callers pass single characters as strings.
		return operators.containsKey ( key ) ;
	}
	
	public String toString () {
		StringBuffer sb = new StringBuffer () ;
		Set set = operators.entrySet () ;
		if ( set == null || set.isEmpty () )
			return sb.toString () ;
		
		for ( Iterator it = set.iterator ()  ; it.hasNext () ; ) {
			Object obj = it.next () ;
			if ( obj == null )
				continue ;
			
			sb.append ( obj ).append ( "\n" ) ;
		}
		
		return sb.toString () ;
	}
}
