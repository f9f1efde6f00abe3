package cn.com.garvanix.workflow.graph.def;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工作流节点、流向类型。
 */
public interface IType {
	/**
	 * 自动活动类型（1）。
	 */
	String NODE_TYPE_AUTOMATIC = "1";

	/**
	 * Each name pairs with the code above it. A new type needs both constants and an entry in
	 * TYPENAME's init.
	 */
	String NODE_TYPE_AUTOMATIC_NAME = "自动活动";

	/**
	 * 人工活动类型（2）。
	 */
	String NODE_TYPE_MANUAL = "2";

	String NODE_TYPE_MANUAL_NAME = "人工活动";

	/**
	 * 子过程类型（3）。
	 */
	String NODE_TYPE_SUBPROCESS = "3";

	String NODE_TYPE_SUBPROCESS_NAME = "子过程";

	/**
	 * 定时类型（4）。
	 */
	String NODE_TYPE_TIMER = "4";

	String NODE_TYPE_TIMER_NAME = "定时活动";

	/**
	 * 与节点类型（7）。
	 */
	String NODE_TYPE_AND = "7";

	String NODE_TYPE_AND_NAME = "与节点";

	/**
	 * 开始节点类型（8）。
	 */
	String NODE_TYPE_START = "8";

	String NODE_TYPE_START_NAME = "开始节点";

	/**
	 * 结束节点类型（9）。
	 */
	String NODE_TYPE_END = "9";

	String NODE_TYPE_END_NAME = "结束节点";

	/**
	 * 空活动类型（10）。
	 */
	String NODE_TYPE_ROUTE = "10";
	String NODE_TYPE_ROUTE_NAME = "空活动";

	/**
	 * Shared lookup from type code to display name, for example "8" gives "开始节点". The map is
	 * filled on the first lookup, not at load.
	 */
	INodeTypeName TYPENAME = new INodeTypeName() {
		private Map nodes = new HashMap();

		public synchronized String getNodeTypeName(String nodeType) {
			// Emptiness is the only guard, and init leaves the map non-empty, so it runs once. The
			// lookup is synchronized, so no caller sees a partly filled map.
			if (nodes.isEmpty()) {
				init();
			}
			return (String) nodes.get(nodeType);
		}

		private void init() {
			nodes.put(NODE_TYPE_AUTOMATIC, NODE_TYPE_AUTOMATIC_NAME);
			nodes.put(NODE_TYPE_MANUAL, NODE_TYPE_MANUAL_NAME);
			nodes.put(NODE_TYPE_SUBPROCESS, NODE_TYPE_SUBPROCESS_NAME);
			nodes.put(NODE_TYPE_TIMER, NODE_TYPE_TIMER_NAME);
			nodes.put(NODE_TYPE_AND, NODE_TYPE_AND_NAME);
			nodes.put(NODE_TYPE_START, NODE_TYPE_START_NAME);
			nodes.put(NODE_TYPE_END, NODE_TYPE_END_NAME);

			// The codes run 1–4, 7–10. Codes 5 and 6 have no entry and look up as null.
			nodes.put(NODE_TYPE_ROUTE, NODE_TYPE_ROUTE_NAME);
		}
	};

	/**
	 * 汇聚类型:<br>
	 * 单点汇聚（0）。
	 */
	String NODE_JOIN_TYPE_SINGLE = "0";

	/**
	 * 汇聚类型:<br>
	 * “与”汇聚（1）。
	 */
	String NODE_JOIN_TYPE_AND = "1";

	/**
	 * 汇聚类型:<br>
	 * “异或”汇聚（2）。
	 */
	String NODE_JOIN_TYPE_XOR = "2";

	/**
	 * 分发类型:<br>
	 * 单工活动（0）。
	 */
	String NODE_SPLIT_TYPE_SINGLE = "0";

	/**
	 * 分发类型:<br>
	 * “与”分发（1）。
	 */
	String NODE_SPLIT_TYPE_AND = "1";

	/**
	 * 分发类型:<br>
	 * “异或”分发（2）。
	 */
	String NODE_SPLIT_TYPE_XOR = "2";

	/**
	 * 任务模式:<br>
	 * 单工处理（1）。
	 */
	String TASK_MODE_SINGLE = "1";

	/**
	 * 任务模式:<br>
	 * 会签（2）。
	 */
	String TASK_MODE_MULTI = "2";

	/**
	 * 任务模式:<br>
	 * 抢占（3）。
	 */
	String TASK_MODE_POLL = "3";

	/**
	 * 条件类型:<br>
	 * 无条件， 默认条件（0）。
	 */
	String TRANSITIONS_NONE = "0";

	/**
	 * 条件类型:<br>
	 * 有条件（1）。
	 */
	String TRANSITIONS_CONDITION = "1";

	/**
	 * 任务共享:<br>
	 * 不允许（0）。
	 */
	String TASK_SHARE_FALSE = "0";

	/**
	 * 任务共享:<br>
	 * 允许（1）。
	 */
	String TASK_SHARE_TRUE = "1";

	/**
	 * 任务签定:<br>
	 * 不允许（0）。
	 */
	String TASK_REGISTERED_FALSE = "0";

	/**
	 * 任务签定:<br>
	 * 允许（1）。
	 */
	String TASK_REGISTERED_TRUE = "1";

	/**
	 * 任务过期状态:<br>
	 * 不过期（0）。
	 */
	String TASK_EXPIRED_FALSE = "0";

	/**
	 * 任务过期状态:<br>
	 * 过期（1）。
	 */
	String TASK_EXPIRED_TRUE = "1";

	int REQUIRED_RATE_CONVERSION = 100;
	
	String POLL_PASS_RESULT = "PASS";
	
	/**
	 * 系统创建与节点任务名称。
	 */
	String DEFAULT_CREATE_AND_TASK_NAME = "系统创建AND活动节点任务";
	/**
	 * Arrays.asList gives a fixed-size list, so add or remove throws
	 * UnsupportedOperationException. Every user shares this one list.
	 */
	List DEFAULT_CREATE_AND_TASK_PERFORM_LIST = Arrays.asList(new String[]{"_SYS_AND"});

}
