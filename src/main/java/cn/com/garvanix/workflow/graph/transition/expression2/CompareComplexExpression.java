package cn.com.garvanix.workflow.graph.transition.expression2;

import cn.com.garvanix.workflow.exception.CalculateExpressionException;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>用于处理复杂表达式的计算<br/>
 * 复杂表达式包括了：简单表达式，或 与 组成的表达式<br/>
 * 这些表达式之前必须以and 或者 or 连接</p>
 * <p>如需要扩充对其他运算符的支持，请修改  <br/>
 * cn.com.garvanix.workflow.graph.transition.expression2.internal.FactoryExpression类<br/>
 * 以及 cn.com.garvanix.workflow.graph.transition.expression2.internal.IOperator</p>
 * @see cn.com.garvanix.workflow.graph.transition.expression2.CompareSimpleExpression
 * @see cn.com.garvanix.workflow.graph.transition.expression2.internal.FactoryExpression
 * @see cn.com.garvanix.workflow.graph.transition.expression2.internal.IOperator
 */
public final class CompareComplexExpression {

    private static final Logger logger = Logger.getLogger(CompareComplexExpression.class.getName());
    
    /**
     * 对本类的实例
     */
    private static CompareComplexExpression instance = new CompareComplexExpression();
    
    private CompareComplexExpression(){
        
    }

    /**
     * 获取本类的实例
     * @return 本类的实例
     */
    public static CompareComplexExpression getInstance(){
        return instance;
    }    
    
    /**
     * 获取一个复杂表达式的结果
     * 复杂表达式包括了：简单表达式，或 与 组成的表达式
     * 这些表达式之前必须以and 或者 or 连接
     * @param exp 复杂表达式
     * @param vars 所有给出来的变量
     * @return 该表达式的结果
     * @throws CalculateExpressionException 如果在处理表达式时出现不可预知的错误将会抛出本异常
     * @see cn.com.garvanix.workflow.exception.CalculateExpressionException
     */
    public boolean getResult(String exp,Map vars) throws CalculateExpressionException{
        // A null or blank expression is rejected with an exception rather than evaluated as false.
        if(exp == null || exp.trim().equals("")) {
            logger.error(" [ getResult() ] 传入的表达式为空！");
            throw new CalculateExpressionException(" [ getResult() ] 传入的表达式为空！");
        }
        
        // Connectors are put in lower case as in CalculateComplexExpression, so "AND" and "Or"
        // between spaces are recognised.
        exp = this.format(exp);
        
        // Only one kind of connector is handled per call. " and " is checked before " or ", and a
        // connector at position 0 is not counted.
        if(exp.indexOf(SIGN_AND) > 0) {
            return calAndExp(exp,vars);
        }
        
        if(exp.indexOf(SIGN_OR) > 0) { 
            return calOrExp(exp,vars);
        }
        
        return calSimpleExp(exp,vars);
    }
    
    /**
     * 处理And表达式。但该方法不支持 a and b and c and d 这种类型。只能支持 a and b
     * @param exp
     * @param vars
     * @return
     * @throws CalculateExpressionException
     */
    private boolean calAndExp(String exp,Map vars) throws CalculateExpressionException{
        String[] exps = exp.split(SIGN_AND);
        
        // Only the form "a and b" is split. Any other number of parts sends the whole text to
        // simple evaluation.
        if(exps.length != 2){
            return calSimpleExp(exp,vars);
        }
        
        // The second term is evaluated only when the first is true.
        if(CompareSimpleExpression.getInstance().getResult(exps[0],vars) && CompareSimpleExpression.getInstance().getResult(exps[1],vars)){
            return true;
        }
        
        return false;
    }
    
    /**
     * 处理Or表达式。但该方法不支持 a or b or c or d 这种类型。只能支持 a or b
     * @param exp
     * @param vars
     * @return
     * @throws CalculateExpressionException
     */
    private boolean calOrExp(String exp,Map vars) throws CalculateExpressionException{
        String[] exps = exp.split(SIGN_OR);
        
        if(exps.length != 2){
            return calSimpleExp(exp,vars);
        }
        
        // The second term is evaluated only when the first is false.
        if(CompareSimpleExpression.getInstance().getResult(exps[0],vars) || CompareSimpleExpression.getInstance().getResult(exps[1],vars)){
            return true;
        }
        
        return false;
    }
    
    /**
     * 计算简单表达式
     * @param exp
     * @param vars
     * @return
     */
    private boolean calSimpleExp(String exp,Map vars) throws CalculateExpressionException{
        // vars is passed on unchanged, so every term sees the same variables.
        return CompareSimpleExpression.getInstance().getResult(exp,vars);
    }
    
    /**
     * 对原始传入的表达式进行格式化
     * @param exp 原始传入的表达式
     * @return 格式化以后的表达式
     */
    private String format(String exp){
        if(exp == null || "".equals(exp)) return exp;
        
        return exp.replaceAll(" [aA][nN][dD] "," and ").replaceAll(" [oO][rR] "," or ");
    }
    
    private static final String SIGN_AND = " and ";
    private static final String SIGN_OR = " or ";
}
