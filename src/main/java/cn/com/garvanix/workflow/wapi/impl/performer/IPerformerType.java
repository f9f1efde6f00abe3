package cn.com.garvanix.workflow.wapi.impl.performer;

/**
 *  系统名称 : 通用权限系统</p>
 *  模块名称 : 参与者类型接口类</p>
 *  功能说明 : 参与者类型接口类,<br><br>我们支持的参与者类型有:<br> 0   未指定参与者类型<br> 1   角色<br> 2   人员编号<br> 3   表达式<br> 4   变量<br>
 *  <p>开发环境 : JDK </p>
 *  <p/>
 *  <p>支持数据库 : Oracle(甲骨文)</p>
 *
 */

public interface IPerformerType {
    /**
     * 未指定参与者类型
     */
    String PERFORMER_TYPE_NONE = "0";
    /**
     * 角色
     */
    String PERFORMER_TYPE_ROLE = "1";

    /**
     * 人员编号
     */
    String PERFORMER_TYPE_USER = "2";

    /**
     * 表达式
     */
    String PERFORMER_TYPE_EXPRESS = "3";

    /**
     * 变量
     */
    String PERFORMER_TYPE_VAR = "4";
    /**
     * 人员编号系统变量值类型
     */
    String PERFORMER_TYPE_VAR_USER = "2";
    /**
     * 角色系统变量值类型
     */
    String PERFORMER_TYPE_VAR_ROLE = "1";
}
