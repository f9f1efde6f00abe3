package cn.com.garvanix.workflow.graph.transition.expression2;

import cn.com.garvanix.workflow.exception.CalculateExpressionException;

import org.apache.log4j.Logger;

/**
 * <p>
 * 用于处理复杂表达式的计算
 * 复杂表达式包括了：简单表达式，或 与 组成的表达式
 * 这些表达式之前必须以and 或者 or 连接
 * </p>
 * <p>
 * 如需要扩充对其他运算符的支持，请修改 
 * cn.com.garvanix.workflow.graph.transition.expression2.internal.FactoryExpression类
 * 以及 cn.com.garvanix.workflow.graph.transition.expression2.internal.IOperator
 * </p>
 * @see cn.com.garvanix.workflow.graph.transition.expression2.CalculateSimpleExpression
 * @see cn.com.garvanix.workflow.graph.transition.expression2.internal.FactoryExpression
 * @see cn.com.garvanix.workflow.graph.transition.expression2.internal.IOperator
 */
public final class CalculateComplexExpression {

    private static final Logger logger = Logger.getLogger(CalculateComplexExpression.class.getName());
    
    // 对本类的实例
    private static CalculateComplexExpression instance = new CalculateComplexExpression();


    private CalculateComplexExpression() {

    }


    /**
     * 获取本类的实例
     * 
     * @return 本类的实例
     */
    public static CalculateComplexExpression getInstance() {
        return instance;
    }


    /**
     * 获取一个复杂表达式的结果
     * 复杂表达式包括了：简单表达式，或 与 组成的表达式
     * 这些表达式之前必须以and 或者 or 连接
     * 
     * @param processInstanceId 过程实例ID
     * @param exp 复杂表达式
     * @return 该表达式的结果
     * @throws CalculateExpressionException 如果在处理表达式时出现不可预知的错误将会抛出本异常
     * @see cn.com.garvanix.workflow.exception.CalculateExpressionException
     */
    public boolean getResult(String processInstanceId, String exp) throws CalculateExpressionException {
        // A null or blank expression is rejected with an exception rather than evaluated as false.
        if (exp == null || exp.trim().equals("")) {
            logger.error(" [ getResult() ] 传入的表达式为空！");
            throw new CalculateExpressionException(" [ getResult() ] 传入的表达式为空！");
        }

        // Connectors are first put in lower case because the splits below only match " and " and "
        // or " with one space on each side. For example, "x=1 AND y=2" becomes "x=1 and y=2". A
        // connector next to a tab or a parenthesis is not recognised.
        exp = this.format(exp);

        logger.debug("[getResult(processInstanceId,exp)] 表达式为[" + exp + "],过程实例为[" + processInstanceId + "]");

        // Splitting on " or " before " and " gives and the higher precedence. "a or b and c"
        // becomes ["a", "b and c"], that is a or (b and c). Parentheses are not grouped.
        String[] exp_ors = exp.split(SIGN_OR);

        // With no " or " present, the whole expression is a single chain of and-terms.
        if (exp_ors.length == 1) {// and
            return calAndsExp(processInstanceId, exp);
        }

        // or
        boolean result = false;
        for (int i = 0; i < exp_ors.length; i++) {
            result = result || calAndsExp(processInstanceId, exp_ors[i].trim());

            // Evaluation stops at the first true or-term, so later terms are never evaluated and
            // cannot throw.
            if (result)
                break;
        }

        return result;
    }


    /**
     * 处理一系列And表达式
     * 
     * @param processInstanceId 过程实例id
     * @param exp 表达式
     * @return
     * @throws CalculateExpressionException
     */
    private boolean calAndsExp(String processInstanceId, String exp) throws CalculateExpressionException {
        // A blank term or a blank process instance ID gives false instead of an exception. An
        // empty piece left by a leading " or " therefore counts as false.
        if (exp == null || exp.trim().length() <= 0 || processInstanceId == null || processInstanceId.trim().length() <= 0) {
            return false;
        }

        String[] exps = exp.split(SIGN_AND);

        // Starts as true so that every term must hold. Evaluation stops at the first false term.
        boolean result = true;
        for (int i = 0; i < exps.length; i++) {
            result = result && calSimpleExp(processInstanceId, exps[i].trim());

            if (!result)
                break;
        }

        return result;
    }


    /**
     * 处理And表达式。但该方法不支持 a and b and c and d 这种类型。只能支持 a and b
     * 
     * @param processInstanceId
     * @param exp
     * @return
     * @throws CalculateExpressionException
     */
    private boolean calAndExp(String processInstanceId, String exp) throws CalculateExpressionException {
        String[] exps = exp.split(SIGN_AND);

        if (exps.length != 2) {
            return calSimpleExp(processInstanceId, exp);
        }

        if (CalculateSimpleExpression.getInstance().getResult(processInstanceId, exps[0]) && CalculateSimpleExpression.getInstance().getResult(processInstanceId, exps[1])) {
            return true;
        }

        return false;
    }


    /**
     * 处理Or表达式。但该方法不支持 a or b or c or d 这种类型。只能支持 a or b
     * 
     * @param processInstanceId
     * @param exp
     * @return
     * @throws CalculateExpressionException
     */
    private boolean calOrExp(String processInstanceId, String exp) throws CalculateExpressionException {
        String[] exps = exp.split(SIGN_OR);

        if (exps.length != 2) {
            return calSimpleExp(processInstanceId, exp);
        }

        if (CalculateSimpleExpression.getInstance().getResult(processInstanceId, exps[0]) || CalculateSimpleExpression.getInstance().getResult(processInstanceId, exps[1])) {
            return true;
        }

        return false;
    }


    /**
     * 计算简单表达式
     * 
     * @param processInstanceId
     * @param exp
     * @return
     */
    private boolean calSimpleExp(String processInstanceId, String exp) throws CalculateExpressionException {
        return CalculateSimpleExpression.getInstance().getResult(processInstanceId, exp);
    }


    /**
     * 对原始传入的表达式进行格式化
     * 
     * @param exp
     * @return
     */
    private String format(String exp) {
        if (exp == null || "".equals(exp))
            return exp;

        // Only whole words between spaces are matched, so "brand" or "order" inside a term are
        // left unchanged.
        return exp.replaceAll(" [aA][nN][dD] ", " and ").replaceAll(" [oO][rR] ", " or ");
    }

    private static final String SIGN_AND = " and ";
    private static final String SIGN_OR = " or ";


    /**
     * @param args
     */
    public static void main(String[] args) {
    }

}
