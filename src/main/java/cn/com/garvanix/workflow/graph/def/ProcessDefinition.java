package cn.com.garvanix.workflow.graph.def;

/**
 * 流程定义节点对象。
 */
public class ProcessDefinition {

}
