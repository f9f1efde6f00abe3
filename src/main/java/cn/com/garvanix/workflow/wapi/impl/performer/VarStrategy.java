/*
 * Resolves a performer held in a process variable into user codes, taking the variable value
 * whole. After checking the value type, variable name and instance id, it reads the variable
 * through ProcessInstanceManager. It returns either that value or the users of the role it names.
 */
package cn.com.garvanix.workflow.wapi.impl.performer;

import cn.com.garvanix.workflow.wapi.ProcessInstanceManager;
import cn.com.garvanix.workflow.wapi.UserManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 *
 * <p>系统名称 : 工作流引擎</p>
 * <p>
 * <p>模块编号 ：</p>
 * <p>
 * <p>模块名称 : 变量策略模式实现类</p>
 * <p>
 * <p>功能说明 : 当参与者类型(performer_type为4)时需要这种转化策略模式实现类</p>
 * <p>
 * <p>开发环境 : JDK </p>
 * <p>
 * <p>支持数据库 : Oracle(甲骨文)</p>
 * <p>
 */

public class VarStrategy extends AbstractPerformConvertedStrategy {
    private static Logger logger = Logger.getLogger(VarStrategy.class.getName());

    /**
     * @param processInstanceId    :  流程实例ID
     * @param processid            :  流程定义ID
     * @param performerCode        :  流程实例中变量的名称
     * @param performerType        :  参与者类型(表示变量类型)
     * @param varValueType         :  系统变量值类型:1:角色,2:用户编号
     */
    public VarStrategy(String processid, String processInstanceId, String performerType, String performerCode, String varValueType) {
        super(processid, processInstanceId, performerType, performerCode, varValueType);
    }


    /*
    * 这是一个变量策略模式实现类<br>
    * </p>
    * 根据者三个要素:流程实例id,变量名，变量值类型,就可以获得变量实值，然后进行验证就是OK了
    */
    public List getUserCode() throws OwnedPerformerException {
        if (isNull(varValueType) || isNull(performerCode) || isNull(processInstanceId)) {
            logger.error(new StringBuilder("[ getUserCode() ] 传入的参数为空！[varValueType=").append(varValueType).append("] [performerCode=").append(performerCode).append("] [processInstanceId=").append(processInstanceId).append("]").toString());
            throw new OwnedPerformerException("传入的参数为空！");
        }
        List lt = new ArrayList();
        String value = ProcessInstanceManager.getInstance().getVariableValue(     processInstanceId, performerCode);
        // An unset or empty variable yields an empty list rather than an exception.
        if (isNull(value)) {
            return lt;
        }
        if (varValueType.trim().equals(IPerformerType.PERFORMER_TYPE_VAR_USER)) {//转换为用户
            // The value is added as one entry without splitting, so "u1|u2" stays a single
            // element.
            lt.add(value);
        } else if (varValueType.trim().equals(IPerformerType.PERFORMER_TYPE_VAR_ROLE)) {//转换为角色
        	List users = UserManager.getInstance().getUserCodeFromRole(value.trim());
        	// The list from UserManager replaces lt and is returned as it is; a value type other
        	// than "1" or "2" keeps the empty list.
        	lt = users;
        }
        return lt;
    }

}
