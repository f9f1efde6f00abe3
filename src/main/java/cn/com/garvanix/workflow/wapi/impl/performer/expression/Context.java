/*
 * Performer-expression context that reuses the transition-expression context's expression and
 * variable map. Its one addition, getVarValue, turns a stored variable into a list of user codes.
 */
package cn.com.garvanix.workflow.wapi.impl.performer.expression;

import cn.com.garvanix.workflow.wapi.IContantsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 参与者表达式的环境对象
 * 
 */
public class Context extends cn.com.garvanix.workflow.graph.transition.expression.Context {

	public Context ( String expression ) {
		super ( expression ) ;
	}

	public Context () {
		super () ;
	}

	/**
	 * 获得变量对应的参与者列表：保存的 |a|b| 串按 | 拆分，去掉空项；每次返回新列表。
	 */
	public List getVarValue ( String var ) {
		// A fresh list on every call, so callers may change it without touching the stored value;
		// a missing variable yields this empty list, not null.
		List result = new ArrayList () ;
		Object value = getVars ().get ( var ) ;
		if ( value == null )
			return result ;
		// The sign is escaped because split takes a regular expression; for example "|a| b||"
		// splits into "", "a", " b" (split drops trailing empties), and the trim test below keeps
		// [a, b].
		String[] codes = value.toString ().split ( "\\" + IContantsManager.USER_SPLIT_SIGN ) ;
		for ( int i = 0 ; i < codes.length ; i++ ) {
			if ( codes[i].trim ().length () > 0 )
				result.add ( codes[i].trim () ) ;
		}
		return result ;
	}
}
