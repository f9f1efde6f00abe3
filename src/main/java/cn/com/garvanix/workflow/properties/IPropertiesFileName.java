package cn.com.garvanix.workflow.properties;

/**
 * 名称 : IPropertiesFileName<br>
 * 描述 : 各个properties文件的名称,且不能包含路径<br>
 * 格式 : <br>
 *
 */
public interface IPropertiesFileName {
	/**
	 * 名称 : NODES_PROPERTIES_FILE<br>
	 * 描述 : 节点属性文件的名称<br>
	 * 格式 : <br>
	 */
	public static final String NODES_PROPERTIES_FILE = "nodes.properties" ;
}
