/*
 * Declares a single lookup that maps a node type code to its display name.
 */
package cn.com.garvanix.workflow.graph.def;

/**
 * 根据节点类型获得节点类型名称。
 */
public interface INodeTypeName
{
	String getNodeTypeName(String nodeType);
}
