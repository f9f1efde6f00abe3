package cn.com.garvanix.workflow.wapi.impl.performer;

import cn.com.garvanix.workflow.wapi.UserManager;

import java.util.List;

import org.apache.log4j.Logger;

/**
 *  系统名称 : Ebuilder4j 工作流引擎</p>
 *  模块名称 : 转角色策略模式实现类</p>
 *  功能说明 : 当参与者类型(performer_type为1)时需要这种转化策略模式实现类</p>
 *  开发环境 : JDK </p>
 *  支持数据库 : Oracle(甲骨文)</p>
 *
 */

public class RoleStrategy extends AbstractPerformConvertedStrategy {
    private static Logger logger = Logger.getLogger(RoleStrategy.class.getName());

    /**
     *<p>
     * 当参与者类型为1时,角色的策略模式实现
     *</p>
     * @param performerType: 参与者类型（说明：0 表示未指定参与者类型,１表示角色类型,2（表示工号类型）,3(表达式类型)）
     * @param performerCode: 参与者编号
     */
    public RoleStrategy(String performerType,String performerCode){
            super(performerType,performerCode);
    }

    /*
    *<p>
    * 验证参数后,获取该角色下的用户编号
    * </p>
    */
    public List getUserCode() throws OwnedPerformerException {
        // Both values must be non-empty, though only performerCode, the role id, drives the
        // lookup. The list returned is whatever UserManager gives for that role.
        if(isNull(performerType)||isNull(performerCode)){
            logger.error(new StringBuilder("[ getUserCode() ] 传入的参数为空！[performerType=").append(performerType).append("] [performerCode=").append(performerCode).append("] ").toString());
            throw new OwnedPerformerException("传入的参数为空！");
        }
        //通过角色ID到角色-用户关联表里面去求的该角色下的用户列表
        return UserManager.getInstance().getUserCodeFromRole(performerCode);
        
    }
}
