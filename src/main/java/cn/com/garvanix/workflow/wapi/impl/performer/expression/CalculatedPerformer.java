/*
 * Turns a performer expression held in a Context into a list of performers. getPerformers first
 * rewrites the context: each $P{..} operand is stored under a letter, and each $R{..} operand is
 * stored under the next letter with the value UserManager gives for that role. The expression text
 * is rewritten to use those letters. It then maps word operators to one-character signs, converts
 * the infix text to postfix with a stack, builds an expression tree from the postfix and evaluates
 * the tree against the same context. Every step uses the one context field, and handleContext
 * changes its expression in place.
 */
package cn.com.garvanix.workflow.wapi.impl.performer.expression;

import cn.com.garvanix.workflow.exception.CalculateExpressionException;
import cn.com.garvanix.workflow.wapi.UserManager;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * CalculatedPerformer
 * 
 */
public class CalculatedPerformer implements ICalculatedPerformer {

	private static final Logger logger = 
						Logger.getLogger ( CalculatedPerformer.class.getName () ) ;
	
	/**
	 * Stays null when the constructor receives null; handleContext then returns early and
	 * getPerformers throws.
	 */
	private  Context context = null ;
	
	public CalculatedPerformer ( Context context ) {
		if ( context != null )
			this.context = context ;
		else
			logger.warn ( "[ 构造函数 ] 传入的上下文参数为null；") ;
	}
	
	/**
	 * 对传入的上下文参数进行处理，包括获取参与者和设置参与者。
	 * @param context
	 */
	private void handleContext ( Context context ) throws CalculateExpressionException {
		
		if ( context == null ) {
			return  ;
		}
		
		/*
		 * 获得传入的表达式。
		 */
		String _temp = context.getExpression () ;
		
		/*
		 * 把正则表达式中的操作数放入上下文，并设置到表达式中
		 */
		if ( _temp != null && _temp.trim ().length () > 0 ) {
			try {
				// Letter handed to the next operand; single-letter names let buildTree treat each
				// character of the postfix text as one operand.
				char count = 'A' ;
				Pattern p = null ;
				Matcher m = null ;
				p = Pattern.compile( ExpressionRules.PATTERN_VALID_BASEIC_RULE_1 );
				m = p.matcher( _temp ) ;
				/*
				 * 取得指定格式 ：$P{...} 的操作数
				 */
				while ( m.find () ) {
					// This is checked before a letter is given, so 'A' to 'Z' serve 26 operands and
					// a 27th throws.
					if ( count > 'Z' ) {
						String msg = "超过系统规定的计算式个数。" +
										"系统规定最大计算式格式为26个。" ;
						
						throw new CalculateExpressionException ( msg );						
					}
					context.addValue ( "" + count , m.group ( 1 ) ) ;
					// Replaces every occurrence of this operand with its letter. The matcher keeps
					// scanning the text it was created on, so a repeated $P{x} is found again and
					// takes another letter, which counts toward the 26.
					_temp = _temp.replaceAll ( handlRegExp ( m.group ( 1 ) , "P" ) , "" + count ) ;
					count += 1 ;
				}
				
				// Runs on the rewritten text: "$P{u1} and $R{r1}" is "A and $R{r1}" here and ends
				// as "A and B", with A holding u1.
				p = Pattern.compile( ExpressionRules.PATTERN_VALID_BASEIC_RULE_2 );
				m = p.matcher( _temp ) ;
				/*
				 * 取得指定格式 ：$R{...} 的操作数，变量名接着上面的编号继续
				 */
				while ( m.find () ) {
					if ( count > 'Z' ) {
						String msg = "超过系统规定的计算式个数。" +
										"系统规定最大计算式格式为26个。" ;
						
						throw new CalculateExpressionException ( msg );						
					}
					context.addValue ( "" + count , 
							UserManager.getInstance().
									getUserCodeStringFromRole ( m.group ( 1 ) ) ) ;
					_temp = _temp.replaceAll ( handlRegExp ( m.group ( 1 ) , "R" ) , "" + count ) ;
					count += 1 ;
				}			
				
				/**
				 * 设置新的表达式
				 */
				context.setExpression ( _temp ) ;
				
			} catch ( Exception e ) {
				// This also wraps the limit exception thrown above and any failure of the role
				// lookup, keeping the cause.
				throw new CalculateExpressionException ( e ) ;
			}
		}
		
	}
	
	/**
	 * Builds a regex for the literal $P{name} or $R{name}; the name comes from a \w+ group, so it
	 * holds no regex metacharacters.
	 */
	private String handlRegExp ( String regexp , String type ) {
		if ( regexp == null )
			return "" ;
		
		return 	"\\$" + type + "\\{" 	+ 	regexp + "\\}" ;
	}
	
	/**
	 * Each call runs the whole pipeline; after the first call the context expression already holds
	 * letters, so handleContext finds no operands to rewrite.
	 */
	public List getPerformers () throws CalculateExpressionException {		
		
		logger.debug ( "[ getPerformers() ] 开始执行获取活动执行者..." ) ;
		
		/**
		 * 预处理传入的上下文参数
		 */
		handleContext ( context ) ;
		
		List lt = null ;
		
		/**
		 * 判断上下文是否为空
		 */
		if ( context == null )
			throw new CalculateExpressionException ( "获取的上下文为空!" ) ;
		
		String expStr = context.getExpression () ;
		
		logger.debug ( "[ getPerformers() ] 获取的表达式为：" + expStr ) ;
		
		/**
		 * 把表达式中的 AND,OR 替换为 &，| ;
		 */
		expStr = replace ( expStr ) ;
		
		logger.debug ( "[ getPerformers() ] 替换后的表达式为：" + expStr ) ;
		
		/**
		 * 转换表达式由中缀转换为后缀
		 */
		expStr = InFix_PostFix ( expStr ) ;
		
		logger.debug ( "[ getPerformers() ] 从中缀转换为后缀后的表达式：" + expStr ) ;
		
		/**
		 * 构造表达式树
		 */
		IExpression expObj = buildTree ( expStr ) ;
		
		/**
		 * 执行执行者操作
		 */
		lt = expObj.execute ( context ) ;		
		
		
		if ( lt == null || lt.isEmpty () )
			logger.debug ( "[ getPerformers() ]获得执行者为空！" ) ;
		else 
			logger.debug ( "[ getPerformers() ]获得执行者为:" + lt.toString () ) ;
		
		return lt ;
	}
	
	/**
	 * 构造非终结表达树
	 * 
	 * @param expStr 后缀表达式
	 * @return IExpression 表达式树
	 * @throws CalculateExpressionException 构造表达式树出现错误！
	 */
	private IExpression buildTree ( String expStr ) throws CalculateExpressionException  {
		try {
			
			// Fallback result if the stack ends empty.
			IExpression expression =  new NonExpression () ;
			
			if ( expStr == null || expStr.trim().length() <= 0 )
				throw new CalculateExpressionException ( "传入的表达式为空!" ) ;
			
			Stack s = new Stack () ;
			
			// Each character becomes one node, which is why operands must be single letters.
			for ( int i = 0 ; i < expStr.length () ; i ++ ) {
				
				char curStr = expStr.charAt( i ) ;
				
				/**
				 * 判断是否操作符，只有是操作符时取栈顶的两个元素
				 * ，构造执行表达树。否则，为普通字符，则设置为终结
				 * 符表达式，并且把表达式元素放入堆栈
				 */
				if ( !isOperation( curStr ) ) {
					IExpression expOper = 
								new TermialExpression ( curStr + "" ) ;

					s.push ( expOper ) ;					
					
				} else {

					// The first pop is the operand that came later in the postfix text, so "AB&"
					// builds AndExpression(B, A). A missing operand makes pop throw, and that
					// exception is wrapped below.
					IExpression left = ( IExpression ) s.pop () ;
					IExpression right = ( IExpression ) s.pop () ;
					
					IExpression result = 
								getNonTerminalExpression ( curStr, left, right ) ;
					
					s.push ( result ) ;					
				}				
				
			}
			
			
			// Only the top is returned; for well-formed postfix it is the only item left.
			if ( !s.isEmpty () )
				expression = ( IExpression ) s.pop () ; 
			
			return expression ;
			
		} catch ( Exception e ) {
			throw new CalculateExpressionException ( "构造树发生错误！" , e )  ;
		}  
	}
	
	/**
	 * 获得一个非终结表达式
	 * 
	 * @param curStr 当前字符（操作符）
	 * @param left 左边的操作数表达式
	 * @param right 右边的操作数表达式
	 * @return
	 */
	private IExpression getNonTerminalExpression ( char curStr , 
			                                 IExpression left , IExpression right ) {
		
		// Operators other than & and |, such as the @, #, * and ~ signs produced by replace,
		// become a NonExpression, which yields an empty list.
		IExpression result =  new NonExpression () ;
		
		if ( curStr == IContantOperation.OPERATION_AND_SIGN.charAt ( 0 ) )
			result = new AndExpression ( left , right ) ;
		else if ( curStr == IContantOperation.OPERATION_OR_SIGN.charAt ( 0 ) )
			result = new ORExpression ( left , right ) ;		
		
		return result ;
	}
	
	
	/**
	 * 中缀表达式转换为后缀表达式
	 * 
	 * @param infix 中缀表达式
	 * @return
	 * @throws CalculateExpressionException 中缀表达式转换后缀表达式错误！
	 */
	private String InFix_PostFix ( String infix ) throws CalculateExpressionException {
		
		if ( infix == null || infix.trim().length() == 0 ) 
			throw new CalculateExpressionException ( "传入的中缀表达式为空!" ) ;
		
		try {
			Stack s = new Stack () ;
			
			String pfExpr = "" ;
			String tempExpr = "" ;
			String expr = infix.trim () ;
			StringBuffer sb = new StringBuffer ( pfExpr ) ;
			
			/**
			 * 遍历要转换的表达式的每个字符，遇到操作数，即1,0,d,e 等,则放入结果字符串中
			 * 遇到运算符时比较其与s 栈顶运算符的优先级（由运算符存储类获得优先级）
			 * 如果s 栈顶运算符优先级比此运算符优先级高 
			 * 则把s 中的运算符弹出并放入到结果字符串中，直到遇到优先级比此运算符低
			 * 的符号或者空 。然后再把当前运算符入栈。
			 * 如果遇到括号,则根据括号状态做相应的动作： 遇到左括号直接入栈。 遇到右括号，则栈顶依次出栈，
			 * 直到遇到左括号为止，左括号不添加到结果表达式中. 直到最后扫描完整个表达式。
			 */
			for ( int i = 0 ; i < expr.length () ; i ++ ) {
				
				char curStr = expr.charAt( i ) ;				
								
				if ( !isOperation( curStr ) && 
						curStr != '(' && curStr != ')' )
					/**
					 * 非运算符，加入结果字符串中
					 */
					sb.append ( curStr ) ;
				else if ( curStr == '(' ) {
					/**
					 * 左括号则入栈
					 */
					s.push ( curStr + "" ) ;					
					
				} else if ( curStr == ')' ) {
					/**
					 * 右括号时，把栈中括号内的元素放入到结果字符串中，然后栈顶元素出栈
					 * 标记tempExpr 为空，防止tempExpr 里以前的元素放入到结果字符串。
					 */		
					tempExpr = (String) s.pop ();
					// Pops operators until the matching "(", which is dropped. A ")" without one
					// empties the stack, so pop throws and ends in the wrapped exception.
					while ( !tempExpr.equals( "(" ) ) {
						/**
						 * 遍历栈，把栈中运算符放入结果字符串中。
						 */
						sb.append( tempExpr ) ;
						tempExpr = (String) s.pop ();
					}
					
					tempExpr = "" ;
				} else if ( isOperation( curStr ) ) {
					
					/**
					 * 取得栈中以个元素，并比较当前运算符与栈中运算符的优先级。
					 */
					if ( !s.isEmpty () ) {
						// A "(" on top has priority -1 from Operators, lower than any operator, so
						// it is pushed back and never output here.
						tempExpr = (String) s.pop () ;	
						int temp_prirotiy = 
									Operators.getInstance ().getPriority( tempExpr ) ;
						
						int curStr_prirotiy = 
									Operators.getInstance ().getPriority( curStr + "" ) ;
						/**
						 * 当栈顶的运算符优先级大于当前运算符时,则把栈顶运算符
						 * 放入到其定义的字符串中。
						 */
						while ( temp_prirotiy >= curStr_prirotiy ) {
							
							sb.append( tempExpr ) ;
							// -100 marks that the stack was emptied, so the popped value is not
							// pushed back below.
							temp_prirotiy = -100 ;
							if ( !s.isEmpty () ) {
								tempExpr = (String) s.pop () ;	
								temp_prirotiy = 
									Operators.getInstance ().getPriority( tempExpr ) ;								
							}
						}
						
						/**
						 * 如果当前运算符的优先级大于栈顶元素并且栈顶元素不为空，则把栈顶
						 * 元素压回。
						 */
						if ( temp_prirotiy <  curStr_prirotiy 
								&& temp_prirotiy != -100 ) {
							s.push ( tempExpr ) ;
						}
					}
					
					/**
					 * 把当前运算符压入到栈中。
					 */
					s.push ( curStr + "" ) ;
					
				}
				
			}
			
			/**
			 * 当表达式遍历完后，把栈中元素依次弹出并放入结果字符串中
			 */
			while ( !s.isEmpty () ) {
				tempExpr = (String) s.pop () ;	
				sb.append( tempExpr ) ;
			}
			
			
			return  sb.toString () ;
			
		} catch ( Exception e ) {
			throw new CalculateExpressionException ( 
					"中缀表达式转换后缀表达式错误！" ,e  ) ;
		}
	}
	
	/**
	 * 判断字符是否是操作符号
	 * 
	 * @param curStr 
	 * @return 是操作符返回true，否则返回false
	 */
	private boolean isOperation ( char curStr ) {
		
		// Signs are looked up as one-character strings, so the two-character "==" key never
		// matches here.
		return Operators.getInstance ().contains ( curStr + "" ) ;
	}
	
	/**
	 * 替换表达式中的运算符为半角符号。
	 * @param expression 原始表达式
	 * @return 替换了运算符的表达式
	 * @throws CalculateExpressionException 
	 */
	private String replace ( String expression ) throws CalculateExpressionException {
		String rep = expression ;
		if ( expression == null || expression.trim ().length () <= 0 ) 
			throw new CalculateExpressionException ( "[ replace() ]输入的表达式为空！[ expression ]" ) ;
		
		try {
			 /**
			  * 把AND,OR 字符串替换为 &,|
			  */
			 rep = rep.replaceAll ( "[A|a][N|n][D|d]" ,  IContantOperation.OPERATION_AND_SIGN ) ;
			 rep = rep.replaceAll ( "[O|o][R|r]" ,  IContantOperation.OPERATION_OR_SIGN ) ;
			 rep = rep.replaceAll ( "[I|i][N|n][C|c][L|l][U|u][D|d][E|e]" ,  IContantOperation.OPERATION_INCLUDE_SIGN ) ;			 
			 // These run before spaces are removed, so "> =" is still matched and becomes a single
			 // sign.
			 rep = rep.replaceAll ( ">[ ]*=" ,  IContantOperation.OPERATION_GREATER_THAN_OR_EQUAL_SIGN ) ;
			 rep = rep.replaceAll ( "<[ ]*=" ,  IContantOperation.OPERATION_LESS_THAN_OR_EQUAL_SIGN ) ;
			 rep = rep.replaceAll ( "![ ]*=" ,  IContantOperation.OPERATION_NOT_EQUAL_SIGN ) ;
			 // Spaces are removed last, so "A and B" ends as "A&B".
			 rep = rep.replaceAll ( " " ,  "" ) ;	
			 
			  return rep ;
		}  catch ( Exception e ) {
			throw  new CalculateExpressionException ( 
							"替换表达式出现错误！" ) ;
		}
	}
	
	/**
	 * Runs getPerformers, so it rewrites the context on first use. On failure the stack trace is
	 * printed and only the context text is returned.
	 */
	public String toString () {
		StringBuffer sb = new StringBuffer () ;
		sb.append ( context.toString () ).append ( "\n" ) ;
		List lt = null ;
		
		try {
			lt = this.getPerformers () ;
		} catch ( CalculateExpressionException e ) {

			e.printStackTrace();
		}
		
		if ( lt == null || lt.isEmpty () )
			return sb.toString () ;
		
		
		for ( Iterator it = lt.iterator ()  ; it.hasNext () ; ) {
			Object obj = it.next () ;
			if ( obj == null )
				continue ;
			
			sb.append ( obj ).append ( "\n" ) ;
		}
		
		return sb.toString () ;
	}

}
