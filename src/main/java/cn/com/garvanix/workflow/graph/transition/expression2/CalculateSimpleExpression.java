/*
 * Evaluates one comparison such as a = b for a process instance. FormatedExpression normalizes the
 * text, and SingleExpression splits it into a left operand, an operator and a right operand. Each
 * operand is resolved to a string: $V{name} is looked up through VariableManager for the given
 * process instance, quoted text loses its quotes, and other text is used literally.
 * FactoryExpression then builds the comparison, and its evaluate() gives the result. One eagerly
 * built instance is shared, and it keeps no state between calls.
 */
package cn.com.garvanix.workflow.graph.transition.expression2;

import cn.com.garvanix.workflow.exception.CalculateExpressionException;
import cn.com.garvanix.workflow.exception.FormatedExpressionException;
import cn.com.garvanix.workflow.graph.transition.expression2.internal.FactoryExpression;
import cn.com.garvanix.workflow.graph.transition.expression2.internal.FormatedExpression;
import cn.com.garvanix.workflow.wapi.VariableManager;

import org.apache.log4j.Logger;

/**
 * <p>
 * 用于获取一个简单表达式 的结果 0 < a < b 等较左值小的为true,否则为false b > a > 0 等较左值大的为true,否则为false a <
 * 0 < b 等中间的值代表的是先被比较的值 0 值相对不变 &gt; < 的箭头指向较小的值 <br >
 * </p>
 * 该类能对以下基本类型进行处理：字符串，整型，浮点型，日期型。 <br>
 * 例如：<br>
 * <pre>
 * "aa" = "b" (字符串类型)
 * 5 > 6 (整型)
 * 1 < 0.4 (浮点型)
 * 2010-02-05 > 2009-10-10 (日期型)
 * </pre>
 * 但这些类型的两个表达式之间必须相同才是有效的 例如 "aa" = 2010-02-05 这种不被支持 <br>
 * 但可能误以为能被支 持的有 <br>
 * <pre>
 * 1/2 = 0.5 (整型和浮点型)
 * 当表达式是一个变量时，你得确定该变量在过程实例中有分配值，才能保证
 * 简单表达式计算的正确性 
 * 否则默认将一个null作为传入该简单表达式，在可能的情况下可能出现NullPointerException。
 * 另外，变量值的类型必须确保要与本类相对应才可正确获得简单表达式的值
 * </pre>
 * 
 * @see cn.com.garvanix.workflow.graph.transition.expression2.internal.FactoryExpression
 * @see cn.com.garvanix.workflow.graph.transition.expression2.CalculateComplexExpression
 */
public final class CalculateSimpleExpression {

    private static final Logger logger = Logger.getLogger(CalculateSimpleExpression.class.getName());
    
    // 对本类的实例
    private static CalculateSimpleExpression instance = new CalculateSimpleExpression();

    /**
     * Private, so callers go through getInstance(); the class has no per-call fields, so the
     * single instance can serve every caller.
     */
    private CalculateSimpleExpression() {

    }


    /**
     * 获取本类的实例
     * 
     * @return 本类的实例
     */
    public static CalculateSimpleExpression getInstance() {
        return instance;
    }


    /**
     * 获取一个表达式的结果
     * 该表达式为简单表达式，例如a = b,表达式之间是没有and, or, () 这些被分割。
     * 该方法需要对传入的表达式进行格式化
     * 
     * @see cn.com.garvanix.workflow.graph.transition.expression2.internal.FormatedExpression
     * @param processInstanceId 过程实例ID
     * @param exp 简单表达式
     * @return 该表达式的结果
     * @throws CalculateExpressionException 当表达式中的变量的值不能为null,或者无法确定值范围，还有变量为无效，或者不是字符串，日期，数字类型
     * @see cn.com.garvanix.workflow.exception.CalculateExpressionException cn.com.garvanix.workflow.exception.FormatedExpressionException
     */
    public boolean getResult(String processInstanceId, String exp) throws CalculateExpressionException {
        // Null, empty or whitespace-only input is rejected before any parsing, so
        // FormatedExpression never receives it.
        if (exp == null || exp.trim().equals("")) {
            logger.error(" [ getResult() ] 传入的表达式为空！");
            throw new CalculateExpressionException(" [ getResult() ] 传入的表达式为空！");
        }

        try {
            // A FormatedExpressionException from here is turned into a
            // CalculateExpressionException by the catch below. A CalculateExpressionException from
            // SingleExpression (no operator found, or not exactly two operands) passes straight to
            // the caller.
            String formattedExp = FormatedExpression.getFormatedExpression(exp);
            SingleExpression singleExpression = new SingleExpression(formattedExp);

            // Each side is resolved on its own, and either may come back null, for example an
            // unset variable; that null is handed to FactoryExpression unchanged.
            String leftVlaue = this.getExpressionActualValue(processInstanceId, singleExpression.getLeftExpression());
            String rightVlaue = this.getExpressionActualValue(processInstanceId, singleExpression.getRightExpression());

            boolean result = FactoryExpression.getExpression(leftVlaue, rightVlaue, singleExpression.getOperator()).evaluate();

            logger.debug("getResult[processInstanceId,exp] " + "左侧表达式的值为：[" + leftVlaue + "]；操作符为：["
                            + singleExpression.getOperator() + "];" + "右侧表达式的值为：[" + rightVlaue + "]；结果为：[" + result + "]");

            return result;
        } catch (FormatedExpressionException e) {
            logger.error(" [ getResult() ] 格式化表达式出错！");
            throw new CalculateExpressionException(" [ getResult() ] 格式化表达式出错！");
        }
    }


    /**
     * 获取表达式中的值
     * 
     * @param processInstanceId 过程实例ID
     * @param exp 表达式
     * @return 表达式的值
     */
    private String getExpressionActualValue(String processInstanceId, String exp) {
        if (exp != null && exp.trim().length() > 0) {// 处理变量
            if ((exp.startsWith("$V{") || exp.startsWith("$v{")) && exp.endsWith("}")) {
                // Strips every $v{ or $V{ and every closing brace, so $V{amount} becomes the
                // variable name amount.
                String left = exp.replaceAll("\\$[vV]\\{", "").replaceAll("\\}", "");
                String result = VariableManager.getInstance().getVariableValue(processInstanceId, left);
                // A missing value is only logged at debug level, not treated as an error; the
                // comparison then runs with null.
                if (result == null) {
                    logger.debug("[ getExpressionActualValue(processInstanceId,exp) ] 变量[" + left + "]在过程实例[" + processInstanceId
                                    + "]中的值为null，请确认是否需要赋值！");
                }
                return result;
            }
            // 用单引号或者双引号代表了该表达式是一个字符串值
            else if ((exp.startsWith("'") && exp.endsWith("'")) || (exp.startsWith("\"") && exp.endsWith("\""))) {
                // Removes only the outer pair of quotes: 'abc' and "abc" both give abc, and the
                // inner text is kept as is.
                return exp.substring(1, exp.length() - 1);
            } else {
                // Unquoted, non-variable text such as 5 or 2010-02-05 is passed on unchanged as a
                // literal.
                return exp;
            }
        }
        // Null or blank operands map to null.
        return null;
    }

}
