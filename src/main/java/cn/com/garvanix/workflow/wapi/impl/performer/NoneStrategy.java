package cn.com.garvanix.workflow.wapi.impl.performer;

import java.util.ArrayList;
import java.util.List;

/**
 *  系统名称 : Ebuilder4j 工作流引擎</p>
 *  模块名称 : 无参与者时的策略模式实现</p>
 *  功能说明 : 当没有参与者时,返回空列表</p>
 *  开发环境 : JDK </p>
 *  支持数据库 : Oracle(甲骨文)</p>
 *
 */

public class NoneStrategy implements IPerformerConvertedStrategy {

    /**
     * A new list on each call, so callers may add to it without affecting later results.
     */
    public List getUserCode() throws OwnedPerformerException {
        return new ArrayList();
    }

}
