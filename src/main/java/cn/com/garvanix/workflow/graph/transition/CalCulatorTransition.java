/*
 * Evaluates one transition condition: it holds an expression string and a process instance id.
 * canTranfer wraps the expression in a Context, passes it to a Calculator and returns the result
 * for that instance.
 */
package cn.com.garvanix.workflow.graph.transition;

import cn.com.garvanix.workflow.exception.ExpressionException;
import cn.com.garvanix.workflow.graph.transition.expression.Calculator;
import cn.com.garvanix.workflow.graph.transition.expression.Context;

/**包括条件定义的转移弧，可以进行流转*/
public class CalCulatorTransition {
    /**
     * 转移弧条件表达式
     */
    private String expression = null;
    //流程实例id
    private String processInstanceId=null;
    
    public CalCulatorTransition(String processInstanceId,String conditionExpression) {
    	this.processInstanceId=processInstanceId;
    	this.expression = conditionExpression;
	}
    
    public CalCulatorTransition(){
    	
    }
    /**
     * 取得转移弧条件表达式
     * @return 转移弧条件表达式
     */
    public String getExpression() {
        return expression;
    }
    
    /**
     * 设置转移弧条件表达式
     * @param expression 转移弧条件表达式
     */
    public void setExpression(String expression) {
        this.expression = expression;
    }
    /**
     * A new Context and Calculator are built on every call, so a change made through setExpression
     * is used on the next call. The no-argument constructor leaves the process instance id null.
     */
    public boolean canTranfer() throws ExpressionException{	
    	//计算转移弧的条件表达式
		Context ctx=new Context(this.expression);
		Calculator cl=new Calculator(ctx);
		return cl.getResult(processInstanceId);
    }
}
