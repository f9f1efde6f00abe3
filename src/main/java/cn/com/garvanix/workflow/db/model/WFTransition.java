/*
 * Bean for one transition between two activities of a process, with an optional condition
 * expression. It is keyed by transition id and uses the from-activity id as second key, so
 * equals("A1") matches transitions leaving A1. canTranfer decides from given variable values
 * whether the transition may be taken. It has no server identifier.
 */
package cn.com.garvanix.workflow.db.model;

import cn.com.garvanix.workflow.exception.CalculateExpressionException;
import cn.com.garvanix.workflow.graph.def.IType;
import cn.com.garvanix.workflow.graph.transition.expression2.CompareComplexExpression;

import java.util.Map;

/**
 * 转移弧定义
 */
public class WFTransition extends AbstractModel {
	
	private String transitionid;// 转移弧ID
	private String processid;// 流程ID
	private String fromid;// 起始活动ID
	private String toid;// 目标活动ID
	private String type;// 条件类型：0 无条件，1 表达式
	private String expression;// 条件表达式
	private String description;// 描述
	private String processInstanceId;// 流程实例ID（非表字段）
	
	public String getTransitionid() {
		return transitionid;
	}
	public void setTransitionid(String transitionid) {
		this.transitionid = transitionid;
	}
	public String getProcessid() {
		return processid;
	}
	public void setProcessid(String processid) {
		this.processid = processid;
	}
	public String getFromid() {
		return fromid;
	}
	public void setFromid(String fromid) {
		this.fromid = fromid;
	}
	public String getToid() {
		return toid;
	}
	public void setToid(String toid) {
		this.toid = toid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getExpression() {
		return expression;
	}
	public void setExpression(String expression) {
		this.expression = expression;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getProcessInstanceId() {
		return processInstanceId;
	}
	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	@Override
	public String getId() {
		return transitionid;
	}

	@Override
	public String getServerNameIdentify() {
		return null;
	}

	@Override
	public String secondPrimaryCol() {
		return fromid;
	}

	/**
	 * 用给出的变量值判断是否可以转移：无条件（类型为null或0）可以转移，类型1按表达式计算
	 */
	public boolean canTranfer(Map vars) {
		if (type == null || type.equals(IType.TRANSITIONS_NONE))
			return true;
		// A conditional type with a null expression skips evaluation and ends in the false at the
		// bottom.
		if (IType.TRANSITIONS_CONDITION.equals(type) && expression != null) {
			try {
				return CompareComplexExpression.getInstance().getResult(expression, vars);
			} catch (CalculateExpressionException e) {
				// An expression that fails to evaluate blocks the transition instead of passing
				// the error to the caller.
				return false;
			}
		}
		// Any other type code ends here, so an unknown type never allows the move.
		return false;
	}
}
