/*
 * Builds, once when the class loads, a map from node type codes to Node instances of the classes
 * named in the nodes properties file, and hands them out by type. Each configured type gets one
 * instance that is reused on every lookup, while unknown types get a new NoActivity each time.
 */
package cn.com.garvanix.workflow.graph.def;

import cn.com.garvanix.workflow.db.model.Activity;
import cn.com.garvanix.workflow.graph.node.NoActivity;
import cn.com.garvanix.workflow.instantiation.Delegation;
import cn.com.garvanix.workflow.properties.IPropertiesFileName;
import cn.com.garvanix.workflow.properties.WfProperties;
import cn.com.garvanix.workflow.properties.WfPropertiesException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 按节点类型获得节点对象，节点类型与实现类配置在 nodes.properties 中。
 */

public abstract class NodeFactory
{

	private static Map nodesObject = new HashMap();
	static
	{
		try
		{

			init();
		}
		catch (WfPropertiesException e)
		{
			// A load failure stops the class from loading, instead of leaving the map empty so
			// that every getNode returns a do-nothing NoActivity.
			e.printStackTrace();
			throw new ExceptionInInitializerError(e);
		}
	}

	private static void init() throws WfPropertiesException
	{
		WfProperties wp = new WfProperties();

		wp.loadFormClassLoadPath(IPropertiesFileName.NODES_PROPERTIES_FILE);

		String key;
		Iterator propertiesIterator = wp.entrySet().iterator();
		while (propertiesIterator.hasNext())
		{
			Map.Entry me = (Map.Entry) propertiesIterator.next();
			key = (String) me.getKey();
			if (key != null)
			{
				String classname = (String) me.getValue();
				if (classname != null)
				{
					// Each configured class is instantiated here once for the life of the class,
					// so any state kept in a node is shared by all getNode callers.
					nodesObject.put(key, getDelegatedObject(classname));
				}
			}
		}

	}

	private static Node getDelegatedObject(String classname)
	{
		if (classname == null)
			return new NoActivity();
		else
		{
			
			Delegation delegation = new Delegation(classname);
			return delegation.getNode();
		}
	}

	public static Node getNode(Activity activity)
	{

		// A null activity throws NullPointerException here.
		Node node = (Node) nodesObject.get(activity.getType());

		if (node == null)
		{
			// An unknown or null type falls back to a new NoActivity instead of failing.
			return new NoActivity();
		}
		return node;
	}
	
	public static Node getNode(String  nodeType)
	{

		Node node = (Node) nodesObject.get(nodeType);

		if (node == null)
		{
			return new NoActivity();
		}
		return node;
	}

}
