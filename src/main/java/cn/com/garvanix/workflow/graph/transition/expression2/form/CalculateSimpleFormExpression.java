package cn.com.garvanix.workflow.graph.transition.expression2.form;

/**
 * <p>
 * Title: CalculateSimpleFormExpression
 * </p>
 * <p>
 * Description: 单条件表达式计算管理类
 * </p>
 */
public class CalculateSimpleFormExpression {

}
