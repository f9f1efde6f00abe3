package cn.com.garvanix.workflow.instantiation;

import cn.com.garvanix.workflow.graph.def.Node;
import cn.com.garvanix.workflow.graph.node.NoActivity;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * 类形象化
 * You can put which class has to be used to lookup/instantiate implementation of the workfolw api.  <br>
 *
 *
 */

public class Delegation implements Serializable {
	/**
	 * Shared by all instances; not part of the serialized state.
	 */
	private static Logger logger = Logger.getLogger(Delegation.class.getName());

	private static final long serialVersionUID = 3237174439284693800L;
	private String className = null;// 类名称
	private Object instance = null;// 类实例

	/**
	 * @return The class name className
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * @param The
	 *            class name className
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * 构造Delegation 对象
	 * 
	 * @param The
	 *            class name className;
	 */
	public Delegation(String className) {
		super();
		this.className = className;
	}

	/**
	 * 获得当前节点的类名实例
	 * 
	 * @return a instantiation Object
	 */
	public Object getDelegationInstance() throws DelegationException {
		// Created once and cached. A failed instantiate leaves it null, so the next call tries
		// again.
		if (instance == null) {
			instance = this.instantiate();
		}
		return instance;
	}

	/**
	 * 从类名实例化对象,并转换为Node
	 * 
	 * @return a node instance
	 */
	public Node getNode() {
		if (instance == null) {
			try {
				this.instance = instantiate();
			} catch (DelegationException e) {
				// The failure is only logged, so getNode never throws and falls through to
				// NoActivity.
				logger.error("[ getNode() ] 实例化类对象 [ " + className + " ] 出现异常！\n" + e.getMessage());
			}
		}
		// Anything that is not a Node, including null after a failure, yields a new NoActivity
		// each call; that fallback is not cached.
		if (instance instanceof Node) {
			return (Node) instance;
		} else {
			return new NoActivity();
		}
	}

	/**
	 * 实例化类对象
	 * 
	 * @return a instantiation Object
	 */
	private Object instantiate() throws DelegationException {
		try {
			if (className != null && className.trim().length() > 0) {
				Class clazz = Class.forName(className.trim());
				if (clazz == null) {
					return null;
				}
				// Needs an accessible no-argument constructor, otherwise InstantiationException or
				// IllegalAccessException follows.
				return clazz.newInstance();
			} else {
				throw new DelegationException();
			}
		} catch (ClassNotFoundException e) {
			logger.error("[ instantiate() ] 类找不到 className=[" + className + "]+\n " + e.toString());
			throw new DelegationException(e);
		} catch (InstantiationException ie) {
			logger.error("[ instantiate() ] 类实例化错误 className=[" + className + "]+\n " + ie.toString());
			throw new DelegationException(ie);
		} catch (IllegalAccessException iacce) {
			logger.error("[ instantiate() ] 非法实例化 className=[" + className + "]+\n " + iacce.toString());
			throw new DelegationException(iacce);
		} catch (DelegationException de) {
			// The blank-name exception thrown above is caught here and wrapped again, so its cause
			// is another DelegationException.
			logger.error("[ instantiate() ] 类名为空 className=[" + className + "]+\n " + de.toString());
			throw new DelegationException(de);
		}

	}

}
