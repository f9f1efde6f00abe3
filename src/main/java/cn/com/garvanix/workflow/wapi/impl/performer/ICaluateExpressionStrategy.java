package cn.com.garvanix.workflow.wapi.impl.performer;

import cn.com.garvanix.workflow.exception.ValidExpressionException;
import cn.com.garvanix.workflow.wapi.impl.performer.expression.ICalculatedPerformer;
import cn.com.garvanix.workflow.wapi.impl.performer.expression.IValidExpression;

/**
 *  系统名称 : Ebuilder4j 工作流引擎</p>
 *  模块名称 : 计算表达式策略模式接口类</p>
 *  功能说明 : 计算表达式策略模式接口类</p>
 *  开发环境 : JDK </p>
 *  支持数据库 : Oracle(甲骨文)</p>
 *
 */

public interface ICaluateExpressionStrategy extends IValidExpression, ICalculatedPerformer {
    /**
     * <p>首先验证表达式格式是否正确，请先调用{@link #isValid(String)} 方法后,再判断.<br></p>
     * 当 isValid()为 true时才可以调用{@link #getPerformers()}方法,获取字符串.
     * @return true or false
     * @throws ValidExpressionException 验证表达式出现异常
     */
    boolean isValid() throws ValidExpressionException;

}
