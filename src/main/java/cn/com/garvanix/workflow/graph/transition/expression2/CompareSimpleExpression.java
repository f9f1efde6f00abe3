/*
 * Evaluates one comparison such as a = b against a caller-supplied map rather than a process
 * instance. FormatedExpression normalizes the text, and SingleExpression splits it into two
 * operands and an operator. Each operand is resolved to a string: variables come from the map,
 * quoted text loses its quotes, and other text is used literally. FactoryExpression builds the
 * comparison, whose evaluate() returns the result, and nothing is logged when it succeeds.
 */
package cn.com.garvanix.workflow.graph.transition.expression2;

import cn.com.garvanix.workflow.exception.CalculateExpressionException;
import cn.com.garvanix.workflow.exception.FormatedExpressionException;
import cn.com.garvanix.workflow.graph.transition.expression2.internal.FactoryExpression;
import cn.com.garvanix.workflow.graph.transition.expression2.internal.FormatedExpression;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>用于处理简单表达式的计算<br>
 * cn.com.garvanix.workflow.graph.transition.expression2.internal.FactoryExpression</p>
 * 该类能对以下基本类型进行处理：字符串，整型，浮点型，日期型。<br/>
 * 但这些类型的两个表达式之间必须相同才是有效的 例如  "aa" = 2010-02-05 这种不被支持<br/>
 * 但可能误以为能被支 持的有 <br/>
 * 1/2 = 0.5 (整型和浮点型)<br/>
 * 当表达式是一个变量时，你得确定该变量在过程实例中有分配值，才能保证<br/>
 * 简单表达式计算的正确性 <br>
 * 否则默认将一个null作为传入该简单表达式，在可能的情况下可能出现NullPointerException。<br/>
 * 另外，变量值的类型必须确保要与本类相对应才可正确获得简单表达式的值<br/>
 * </p>
 * @see cn.com.garvanix.workflow.graph.transition.expression2.internal.FactoryExpression
 * @see cn.com.garvanix.workflow.graph.transition.expression2.CompareComplexExpression
 */
public final class CompareSimpleExpression {

    private static final Logger logger = Logger.getLogger(CompareSimpleExpression.class.getName());
    
    // 对本类的实例
    private static CompareSimpleExpression instance = new CompareSimpleExpression();
    
    private CompareSimpleExpression(){
        
    }
    
    /**
     * 获取本类的实例
     * @return 本类的实例
     */
    public static CompareSimpleExpression getInstance(){
        return instance;
    }
    
    /**
     * 获取一个表达式的结果
     * 该表达式为简单表达式，例如a = b,表达式之间是没有and, or, () 这些被分割。
     * 该方法需要对传入的表达式进行格式化
     * @see cn.com.garvanix.workflow.graph.transition.expression2.internal.FormatedExpression
     * @param exp 简单表达式
     * @param vars 所有给出来的变量
     * @return 该表达式的结果
     * @throws CalculateExpressionException 当表达式中的变量的值不能为null,或者无法确定值范围，还有变量为无效，或者不是字符串，日期，数字类型
     * @see cn.com.garvanix.workflow.exception.CalculateExpressionException cn.com.garvanix.workflow.exception.FormatedExpressionException
     */
    public boolean getResult(String exp,Map vars) throws CalculateExpressionException{
        if(exp == null || exp.trim().equals("")) {
            logger.error(" [ getResult() ] 传入的表达式为空！");
            throw new CalculateExpressionException(" [ getResult() ] 传入的表达式为空！");
        }
        
        try {
            // Formatting errors are rethrown as CalculateExpressionException with a fixed message;
            // errors from SingleExpression propagate unchanged.
            String formattedExp = FormatedExpression.getFormatedExpression(exp);
            SingleExpression singleExpression = new SingleExpression(formattedExp);
            
            // Left and right are resolved independently and may be null, for example for a key
            // absent from vars.
            String leftVlaue = this.getExpressionValue(singleExpression.getLeftExpression(),vars);
            String rightVlaue = this.getExpressionValue(singleExpression.getRightExpression(),vars);
            
            return FactoryExpression.getExpression(leftVlaue,rightVlaue,singleExpression.getOperator()).evaluate();
        } catch (FormatedExpressionException e) {
            logger.error(" [ getResult() ] 格式化表达式出错！");
            throw new CalculateExpressionException(" [ getResult() ] 格式化表达式出错！");
        }
    }
    
    /**
     * 获取表达式中的值
     * @param exp 表达式
     * @param vars 所有给出来的变量
     * @return 表达式的值
     */
    private String getExpressionValue(String exp,Map vars){
        // Blank operands yield null instead of failing.
        if(exp == null || exp.trim().length() <= 0){//传入的表达式为空
            return null;
        }else if((exp.startsWith("$V{") || exp.startsWith("$v{")) && exp.endsWith("}")){//处理变量
            // $v{status} and $V{status} both become the key status; every closing brace is
            // removed, not only the last one.
            String left = exp.replaceAll("\\$[vV]\\{","").replaceAll("\\}","");
            // vars must be non-null whenever a variable operand appears. Because of the cast, its
            // value for that key must be a String or null, and an absent key gives null.
            return (String)vars.get(left);
        }else if((exp.startsWith("'") && exp.endsWith("'")) || (exp.startsWith("\"") && exp.endsWith("\"")) ){//用单引号或者双引号代表了该表达式是一个字符串值
            // Drops only the outer quotes, so "aa" gives aa.
            return exp.substring(1,exp.length() - 1);
        }else{
            // Anything else, such as 5 or 2010-02-05, is passed on unchanged as literal text.
            return exp;
        }
    }

}
