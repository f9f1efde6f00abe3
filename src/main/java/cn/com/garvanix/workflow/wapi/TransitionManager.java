/*
 * Answers questions about the transitions that connect activities, reading them all from the
 * `TWF_TRANSITIONS` cache table. A lazily created singleton serves every query, and the class
 * keeps no other state. A single transition is looked up by its id, and its endpoint ids are
 * turned into `Activity` objects through `ActivityManager`. Outgoing transitions are read as a
 * list keyed by activity id, while incoming ones are found by scanning every cached transition for
 * a matching target id. When the cache has nothing to scan or return, the list methods return a
 * one-element list holding a `NoTransition` placeholder instead of null.
 */
package cn.com.garvanix.workflow.wapi;

import cn.com.garvanix.workflow.db.IConstants;
import cn.com.garvanix.workflow.db.datamodel.DataCache;
import cn.com.garvanix.workflow.db.model.Activity;
import cn.com.garvanix.workflow.db.model.WFTransition;
import cn.com.garvanix.workflow.graph.transition.NoTransition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * <p>
 * Title: 连接弧实例管理器-实现转出弧及转入弧的获得操作
 */
public final class TransitionManager {
    private static final Logger logger = Logger.getLogger(TransitionManager.class.getName());
    /**
     * Created on the first `getInstance` call and then reused. There are no instance fields, so
     * every call works only from the cache.
     */
    private static TransitionManager instance = null;

    private TransitionManager() {
    }

    /**
     * 获得实例
     * 
     * @return
     */
    public static TransitionManager getInstance() {
        if (instance == null) {
            instance = new TransitionManager();
        }
        return instance;
    }

    /**
     * 根据连接弧的id获得末端的id
     * 
     * @param transitionid
     * @return
     */
    public String getToActivityIdByTransitionId(final String transitionid) {
        // Null is returned in two cases: the transition is missing, which is logged, or its target
        // id is null, which is not.
        final WFTransition transition = (WFTransition) DataCache.getCacheById(
                IConstants.TWF_TRANSITIONS, transitionid);
        if (transition == null) {
            logger.error("[ getToActivityIdByTransitionId() ] 从缓存中获得转出弧[ transitionid =" + transitionid
                    + "  ]为空！");
            return null;
        }
        return transition.getToid();
    }

    /**
     * 根据连接弧Id获得连接弧对象
     * 
     * @param transitionid
     * @return
     */
    public WFTransition getTransitionIdByTransitionId(String transitionid) {
        // Returns the cached transition as-is, with no logging, and null if it is absent.
        return (WFTransition) DataCache.getCacheById(IConstants.TWF_TRANSITIONS, transitionid);
    }

    /**
     * 根据连接弧的id获得末端的活动实例
     * 
     * @param transitionid
     * @return
     */
    public Activity getToActivityByTransitionId(final String transitionid) {
        // The id lookup already logs a missing transition, so this case produces two log entries:
        // one there and one here.
        final String toActivityId = getToActivityIdByTransitionId(transitionid);
        if (toActivityId == null) {
            logger.error("[ getToActivityByTransitionId() ] 获得连接弧{transitionid = " + transitionid
                    + "}的末端活动id为null");
            return null;
        }
        // The target id is resolved to an `Activity` through `ActivityManager`. Whatever that
        // returns for an unknown id is passed on unchanged.
        return ActivityManager.getInstance().getActivityById(toActivityId);
    }

    /**
     * 根据连接弧的id获得首段的id
     * 
     * @param transitionid
     * @return
     */
    public String getFromActivityIdByTransitionId(final String transitionid) {
        // Same lookup as the target-id method, but returns the source id (`getFromid`). Null has
        // the same two causes.
        final WFTransition transition = (WFTransition) DataCache.getCacheById(
                IConstants.TWF_TRANSITIONS, transitionid);
        if (transition == null) {
            logger.error("[ getToActivityIdByTransitionId() ] 从缓存中获得转出弧[ transitionid =" + transitionid
                    + "  ]为空！");
            return null;
        }
        return transition.getFromid();
    }

    /**
     * 根据连接弧的id获得首段的活动实例
     * 
     * @param transitionid
     * @return
     */
    public Activity getFromActivityByTransitionId(final String transitionid) {
        final String fromActivityId = getFromActivityIdByTransitionId(transitionid);
        if (fromActivityId == null) {
            logger.error("[ getToActivityByTransitionId() ] 获得连接弧{transitionid = " + transitionid
                    + "}的首端活动id为null");
            return null;
        }
        return ActivityManager.getInstance().getActivityById(fromActivityId);
    }

    /**
     * 获得转出弧实例
     * 
     * @param activityId
     *            活动实例Id
     * @return
     */
    public List getOutTransitions(final String activityId) {
        // The cache returns the outgoing transitions stored under this activity id.
        List _transitions = DataCache.getCacheListById(
                IConstants.TWF_TRANSITIONS, activityId);
        if (_transitions == null || _transitions.isEmpty()) {
        	logger.warn(" [ getOutTransitions()  ] 从缓存中获得活动节点[ activitID = " + activityId
            		+ " ]的转出弧为空！"); 
        	// A null or empty result becomes [NoTransition], so callers always get at least one
        	// element and can iterate without a null check.
        	_transitions = new ArrayList();
        	_transitions.add(new NoTransition());
        }
        return _transitions;
    }

    /**
     * 获得转入弧实例
     * 
     * @param activityId
     *            活动实例Id
     * @return
     */
    public List getInTransitions(final String activityId) {
    	// No index by target exists, so every call scans the whole transition table.
    	List result = new ArrayList();
    	Map _transitions = DataCache
				.getCacheByTableName(IConstants.TWF_TRANSITIONS);
    	if (_transitions != null && !_transitions.isEmpty()
				&& _transitions.values() != null) {
			Iterator it = _transitions.values().iterator();
			WFTransition transition;
			while(it.hasNext()) {
				transition = (WFTransition) it.next();
				// Example: with T1 A→B, T2 C→B and T3 B→D, a call for "B" returns [T1, T2]. If the
				// table is non-empty but nothing ends at the activity, the result is an empty
				// list; the `NoTransition` placeholder appears only when the table itself is null
				// or empty.
				if (transition != null && transition.getToid() != null && transition.getToid().equals(activityId)) {
					result.add(transition);
				}
			}
			return result;
		}
        logger.warn(" [ getOutTransitions()  ] 从缓存中获得活动节点[ activitID = " + activityId
        		+ " ]的转出弧为空！"); 
    	result.add(new NoTransition());
        return result;
    }
    
    /**
     * 获得转入弧首端活动的id
     * 
     * @param activityId 活动实例Id
     * @return
     */
    public List getInActivitiesId(final String activityId) {
    	List result = new ArrayList();
    	Map _transitions = DataCache
				.getCacheByTableName(IConstants.TWF_TRANSITIONS);
    	if (_transitions != null && !_transitions.isEmpty()
				&& _transitions.values() != null) {
			Iterator it = _transitions.values().iterator();
			WFTransition transition;
			while(it.hasNext()) {
				transition = (WFTransition) it.next();
				// Here `activityId` is the receiver of `equals`, so it must be non-null whenever
				// the table holds a non-null transition. Transitions with a null target simply do
				// not match.
				if (transition != null && activityId.equals(transition.getToid())) {
					// Source ids are collected in the map's iteration order. With the example
					// above, the result is ["A", "C"]; an id appears once for each matching
					// transition, so duplicates are kept.
					result.add(transition.getFromid());
				}
			}
			return result;
		}
        logger.warn(" [ getOutTransitions()  ] 从缓存中获得活动节点[ activitID = " + activityId
        		+ " ]的转出弧为空！"); 
        // As in the transition methods, the fallback list holds a `NoTransition` object, not an id
        // string.
        result.add(new NoTransition());
        return result;
    }
}
