package cn.com.garvanix.workflow.wapi.impl.performer;

import java.util.List;

/**
 *  系统名称 : Ebuilder4j 工作流引擎</p>
 *  模块名称 : 转化为IUserModel的策略模式接口</p>
 *  功能说明 : 获取参与者编码时,使用到策略模式.所有的复杂操作放在这里.</p>
 *  开发环境 : JDK </p>
 *  支持数据库 : Oracle(甲骨文)</p>
 *
 */

public interface IPerformerConvertedStrategy {

    /**
     * Returns the resolved user codes. An empty list means no performer.
     */
    List getUserCode() throws OwnedPerformerException;
}
