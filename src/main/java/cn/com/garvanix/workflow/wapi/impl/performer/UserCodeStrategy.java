package cn.com.garvanix.workflow.wapi.impl.performer;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 *  系统名称 : Ebuilder4j 工作流引擎</p>
 *  模块名称 : 用户登录工号策略模式实现类</p>
 *  功能说明 : 当参与者类型(performer_type为2)时需要这种转化策略模式实现类</p>
 *  开发环境 : JDK </p>
 *  支持数据库 : Oracle(甲骨文)</p>
 *
 */

public class UserCodeStrategy extends AbstractPerformConvertedStrategy {
	private static Logger logger = Logger.getLogger(UserCodeStrategy.class.getName());
    /**
     * <p>
     * 当参与者类型为2时,工号的策略模式实现
     * </p>
     * @param performerType: 参与者类型（说明：0 表示未指定参与者类型,１表示角色类型,2（表示工号类型）,3(表达式类型)）
     * @param performerCode: 参与者编号
     */
    public UserCodeStrategy(String performerType,String performerCode){
            super(performerType,performerCode);
    }

    /*
    *<p>
    * 工号已经取出来了,直接做做验证就是ＯＫ
    * </p>
    */
    public List getUserCode() throws OwnedPerformerException {
        // performerCode is returned as a one-element list, untrimmed and without lookup: "u01"
        // gives ["u01"].
        List lt=new ArrayList();
        // An empty type or code throws instead of returning an empty list.
        if(isNull(performerType)||isNull(performerCode)){
        	logger.error(new StringBuilder("[ getUserCode() ] 传入的参数为空！[performerType=").append(performerType).append("] [performerCode=").append(performerCode).append("] ").toString());
        	throw new OwnedPerformerException("传入的参数为空！");
        }
        lt.add(performerCode);
        return lt;
    }
}
