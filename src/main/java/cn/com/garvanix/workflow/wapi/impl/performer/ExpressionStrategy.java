package cn.com.garvanix.workflow.wapi.impl.performer;

import cn.com.garvanix.workflow.exception.CalculateExpressionException;
import cn.com.garvanix.workflow.exception.ValidExpressionException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <p/>
 * <p>系统名称 : 通用权限系统</p>
 * <p/>
 * <p>模块编号 ：</p>
 * <p/>
 * <p>模块名称 : 表达式策略模式实现类</p>
 * <p/>
 * <p>功能说明 : 参与者类型(performerType为3）表达式策略模式实现类</p>
 * <p/>
 * <p>开发环境 : JDK </p>
 * <p/>
 * <p>支持数据库 : Oracle(甲骨文)</p>
 * <p/>
 */

public class ExpressionStrategy extends AbstractPerformConvertedStrategy {
	private static Logger logger = Logger.getLogger(ExpressionStrategy.class
			.getName());

	/**
	 * @param processInstanceId:
	 *            流程实例id
	 * @param performerType:
	 *            参与者类型
	 * @param performerCode:
	 *            参与者编号
	 * @param varValueType:
	 *            变量类型
	 */
	public ExpressionStrategy(String processid,String processInstanceId,
			String performerType, String performerCode, String varValueType) {
		super(processid,processInstanceId, performerType, performerCode,
				varValueType);
	}

	/*
	 * 得到表达式字符串,调用ICaluateExpressionStrategy对表达式进行验证并计算结果.
	 * 
	 */
	public List getUserCode() throws OwnedPerformerException {
		// performerCode holds the expression text. It must be non-empty, or the call fails before
		// any parsing; $P{} and $R{} need no instance id.
		if (isNull(performerCode)) {
			logger.error(new StringBuilder(
					"[ getUserCode() ] 传入的参数为空！[performerCode=")
					.append(performerCode).append("] [processInstanceId=")
					.append(processInstanceId).append("]").toString());
			throw new OwnedPerformerException("传入的参数为空！");
		}
		List lt = new ArrayList();
		// isValid must run before getPerformers, since it stores the formatted expression that
		// getPerformers evaluates.
		ICaluateExpressionStrategy cs = new CaluateExpressionStrategy(
				performerCode);
		try {
			// An expression that fails validation without throwing yields an empty list, not an
			// error.
			if (cs.isValid()) {
				lt = cs.getPerformers();
			}
		} catch (ValidExpressionException e) {
			// Both checked exceptions are logged and rethrown as OwnedPerformerException with the
			// original as cause, so callers handle one type.
			logger.error(new StringBuilder("[ getUserCode() ] 验证表达式 [ ")
					.append(performerCode).append(" ]  出现异常！\n").append(
							e.getMessage()).toString());
			throw new OwnedPerformerException(new StringBuilder("验证表达式 [ ")
					.append(performerCode).append(" ] 出现异常！").toString(), e);
		} catch (CalculateExpressionException e) {
			logger.error(new StringBuilder("[ getUserCode() ] 计算表达式 [ ")
					.append(performerCode).append(" ] 出现异常！\n").append(
							e.getMessage()).toString());
			throw new OwnedPerformerException(new StringBuilder("计算表达式 [ ")
					.append(performerCode).append(" ]  出现异常！").toString(), e);
		}
		return lt;
	}
}
