/*
 * Holds the name shared by graph elements; it starts null and changes only through the
 * one-argument constructor or setName.
 */
package cn.com.garvanix.workflow.graph.def;

/**
 * 流程图元素（节点、转移弧）的基类，带一个名称。
 */
public abstract class GraphElement {

	private String name = null;

	public GraphElement() {
	}

	public GraphElement(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
