/*
 * Wraps a stored WFTransition definition and moves a running process across it. take first checks
 * the condition with canTranfer, then gets the target activity from TransitionManager and builds
 * its Node with NodeFactory. It then saves shift history, points the context at the target and
 * enters that node, so entry into the next node happens inside take. canTranfer chooses an
 * evaluator from the transition type and the expression prefix. The listener hooks at the end are
 * empty.
 */
package cn.com.garvanix.workflow.graph.transition;

import cn.com.garvanix.workflow.db.model.Activity;
import cn.com.garvanix.workflow.db.model.Conditions;
import cn.com.garvanix.workflow.db.model.WFTransition;
import cn.com.garvanix.workflow.exception.ExpressionException;
import cn.com.garvanix.workflow.exception.GraphicException;
import cn.com.garvanix.workflow.exception.ParserException;
import cn.com.garvanix.workflow.exception.TransitionException;
import cn.com.garvanix.workflow.graph.def.ActionException;
import cn.com.garvanix.workflow.graph.def.GraphElement;
import cn.com.garvanix.workflow.graph.def.ITransition;
import cn.com.garvanix.workflow.graph.def.IType;
import cn.com.garvanix.workflow.graph.def.Node;
import cn.com.garvanix.workflow.graph.def.NodeFactory;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;
import cn.com.garvanix.workflow.graph.transition.expression2.CalculateComplexExpression;
import cn.com.garvanix.workflow.graph.transition.expression2.form.SimpleFormExpression;
import cn.com.garvanix.workflow.internal.wapi.AbstractOperationServer;
import cn.com.garvanix.workflow.internal.wapi.ITranferConditionServer;
import cn.com.garvanix.workflow.properties.WfmsPropertiesManager;
import cn.com.garvanix.workflow.wapi.ShiftHistoryManager;
import cn.com.garvanix.workflow.wapi.TransitionManager;

import org.apache.log4j.Logger;

/**
 * 类 Transition描述转移弧
 */
public class Transition extends GraphElement implements ITransition {

	private static Logger logger = Logger.getLogger(Transition.class.getName());
	/**
	 * This is the definition every method reads. The name-only and no-argument constructors leave
	 * it null, so until setTransition is called, take throws and canTranfer returns false.
	 */
	WFTransition transition = null;
	

	/**
	 * @param transition 转移弧定义
	 */
	public Transition(WFTransition transition) {
		super();
		this.transition = transition;
	}

	/**
	 * @param name
	 */
	public Transition(String name) {
		super(name);
	}

	public Transition() {
		super();
	}


	/**
	 * @return the transition
	 */
	public WFTransition getTransition() {
		return transition;
	}

	/**
	 * @param transition
	 *            the transition to set
	 */
	public void setTransition(WFTransition transition) {
		this.transition = transition;
	}

    public boolean take(ExecutionContext context) throws GraphicException {
    	if(transition==null){
    		logger
			.error("[ take(ExecutionContext) ] 传入的链接弧为null");
    		throw new TransitionException("传入参数为空！");
    	}
    	try {
			// A false result changes nothing: no history is saved, the context is not updated and
			// no node is entered. An expression error becomes a GraphicException instead of a
			// refusal.
			if(!this.canTranfer()){
				logger.info("[ take(ExecutionContext) ] 链接弧[ tansitionid="+transition+" ]条件计算为false，不能进行转移!");
				return false;
			}
		} catch (ExpressionException e) {
			logger.error("[ take(ExecutionContext) ] 转移弧表达式计算出现异常！[expression=" +transition.getExpression() + "] ");
			throw new GraphicException("转移弧表达式计算出现异常！",e);
		}

		//取得下一个目标活动
		Activity toActivity = TransitionManager.getInstance().getToActivityByTransitionId(this.transition.getTransitionid());
		if(toActivity==null){
			logger.error("[ take(ExecutionContext) ] 从缓存中获得链接弧的末端端点 [ "+this.transition.getTransitionid()+" ] 为空！");
			throw new TransitionException(
					"从缓存中获得链接弧的末端端点[ " + this.transition.getTransitionid()
							+ " ]为空！");
		}
		//获得下一个目标节点元素
		Node toNode = NodeFactory.getNode(toActivity);
		//转移到下一个活动节点
		if (toNode != null) {
			logger.info("[ take(ExecutionContext) ] 转移弧进入节点 [ " + IType.TYPENAME.getNodeTypeName(toActivity.getType())
					+ " ]：" + "[id=" + toActivity.getActivityid() + "]," + "[name="
					+ toActivity.getName() + "]");
			//保存流转履历
			ShiftHistoryManager.getInstance().saveShifHistory(context, transition);
			
			// 参数的更新
			context.setCurrentActivity(toActivity);

			//修改上下文环境中的活动实例id
			context.getMessageBean().setActivityId(toActivity.getActivityid());
		    // History is saved, and the context's current activity and message-bean activity id
		    // are switched to the target before enter, because the target node reads them; for
		    // example, RouteActivity logs the message-bean activity id.
		    toNode.enter(context);
		} else {
			logger.error("[  take() ] 系统中不支持该类型的活动节点 [" + "id = "
					+ toActivity + "]" + "[type = " + toActivity.getType()
					+ "]");
			throw new TransitionException(" 系统中不支持该类型的活动节点！");
		}
		    // true is returned only after the target node's enter has returned without an
		    // exception.
		    return true;
	}
	public boolean canTranfer() throws ExpressionException {

		if(transition==null){
			return false;
		}
		String type=transition.getType();
		// A missing type or TRANSITIONS_NONE marks an unconditional arc, which always passes.
		if(type==null||type.equals(IType.TRANSITIONS_NONE)){
			return true;
		}
		// When forms are enabled, an expression beginning with $F{ or $f{ after trimming is
		// evaluated against form data for the source activity and the process instance. This test
		// runs before the type check, so it also applies to condition-typed arcs.
		if(WfmsPropertiesManager.getInstance().hasForm()&&transition.getExpression()!=null&&(transition.getExpression().trim().startsWith("$F{")||transition.getExpression().trim().startsWith("$f{"))){
			//使用表单数据计算
			logger.info(" [ canTranfer() ]表达式：[express="+transition.getExpression()+"],使用表单数据... ...");
			return new SimpleFormExpression().getResult(this.transition.getFromid(), transition.getProcessInstanceId(), transition.getExpression());
		}
		// Otherwise only a condition-typed arc with an expression is evaluated. Any other type, or
		// a condition type with a null expression, reaches the exception below; for example, a
		// condition type with no expression throws ExpressionException.
		if(IType.TRANSITIONS_CONDITION.equals(type)&&transition.getExpression()!=null){
			return CalculateComplexExpression.getInstance().getResult(transition.getProcessInstanceId(),transition.getExpression());
		}
		logger.error(" [ canTranfer() ] 表达式的类型为：[type="+type+"],表达式为：[express="+transition.getExpression()+"],不符合系统的规范");
		throw new ExpressionException("[ canTranfer() ] 表达式数据完整性出现异常！");
	}
	
	/**
     * 过程为实例化了的情况下计算transition的条件
     * @param processInstanceId 过程实例ID
     * @param conditionExpression 条件表达式
     */
    private boolean caluateCondition(String processInstanceId, String conditionExpression) throws ExpressionException{
    	// A null expression is rejected first. Otherwise the work is handed to
    	// CalCulatorTransition, and a calculation error is rethrown with this method's own
    	// message, keeping the cause.
    	if(conditionExpression==null){
    		logger.error("[ caluateCondition() ] 输入的参数条件表达式 [ conditionExpression==null ] 为空！");
    		throw new ExpressionException(" 输入的参数条件表达式 [ conditionExpression==null ] 为空");
    	}
        try {
			return new CalCulatorTransition(processInstanceId,conditionExpression).canTranfer();
		} catch (ExpressionException e) {
			logger.error("[ caluateCondition() ] 计算转移弧的条件 [  "+conditionExpression+" ] 出现异常！");
			throw new ExpressionException(" 计算转移弧的条件出现异常",e);
		}
       
    }
    
    /**
     * 使用条件对象的服务计算转移弧条件，计算出错时返回false
     * @param condition 条件对象
     */
    private boolean caluateCondition(Conditions condition) {
    	// Returns false for a null condition, for a server that is not an ITranferConditionServer,
    	// and when parsing fails; a ParserException is logged, not thrown.
    	if(condition == null)return false;
    	//实例化条件对象
    	AbstractOperationServer server = condition.getServer();
		if (server instanceof ITranferConditionServer) {
			ITranferConditionServer transitionServer = (ITranferConditionServer) server;
			try {
				boolean result = transitionServer.caluateExpression();
				if(result){
					logger
							.debug("[ canTranfer() ] 转移弧可以流转！[id=" + this.transition.getId()
									+ "],[ description = "
									+ transition.getDescription() + " ]");
				}else{
					logger
					.debug("[ canTranfer() ] 转移弧不满足流转条件！[id=" + this.transition.getId()
					+ "],[ description = "
					+ transition.getDescription() + " ]");
				}
				return result;
			} catch (ParserException e) {
				logger.error("[ canTranfer（） ]计算表达式出错！\n" + e.toString());
			}
		}
    	return false;
    }

	/**
	 * This hook and the ones below are empty, so the arc adds no behaviour at these points in the
	 * process.
	 */
	public void afterEnterNode(ExecutionContext executionContext)
			throws ActionException {

	}

	public void beforeEnterNode(ExecutionContext executionContext)
			throws ActionException {

	}

	public void leaveNode(ExecutionContext executionContext)
			throws ActionException {

	}

	public void beforeCreateProcess(ExecutionContext executionContext)
			throws ActionException {

	}

	public void afterStartProcess(ExecutionContext executionContext)
			throws ActionException {

	}

	public void afterCreateProcess(ExecutionContext executionContext)
			throws ActionException {

	}

	public void beforeStartProcess(ExecutionContext executionContext)
			throws ActionException {

	}

	public void afterCompletedTask(ExecutionContext executionContext)
			throws ActionException {

	}

	public void beforeCompletedTask(ExecutionContext executionContext)
			throws ActionException {

	}
}
