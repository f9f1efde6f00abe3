package cn.com.garvanix.workflow.wapi.impl.performer.expression;

import cn.com.garvanix.workflow.exception.CalculateExpressionException;

import java.util.List;

/**
 * ICalculatedPerformer
 * 
 */
public interface ICalculatedPerformer {
	
	/**
	 * 获得活动参与者
	 *   
	 * @return
	 */
	public List getPerformers () throws CalculateExpressionException ;

}
