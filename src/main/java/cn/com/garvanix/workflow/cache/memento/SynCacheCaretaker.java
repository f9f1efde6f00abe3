/*
 * Holds one object and, on retrieveMemento, passes it to the SynCache.syn overload that matches
 * its runtime type, then logs it and returns it. saveMemento replaces the held object, and the
 * no-argument constructor leaves it null.
 */
package cn.com.garvanix.workflow.cache.memento;

import cn.com.garvanix.workflow.db.model.ActivityInstance;
import cn.com.garvanix.workflow.db.model.DevolveOn;
import cn.com.garvanix.workflow.db.model.ProcessInstance;
import cn.com.garvanix.workflow.db.model.RunningActivityInstance;
import cn.com.garvanix.workflow.db.model.ShiftHistory;
import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.db.model.WFProcessInstanceData;
import cn.com.garvanix.workflow.exception.SynCacheException;
import cn.com.garvanix.workflow.wapi.SynCache;

import org.apache.log4j.Logger;

public class SynCacheCaretaker {
	/**
	 * Logs under SynCache's class name, so these messages appear with SynCache's output.
	 */
	private final static Logger logger = Logger.getLogger(
			SynCache.class.getName());

	private Object obj = null;

	public SynCacheCaretaker() {

	}

	public SynCacheCaretaker(Object obj) {
		this.obj = obj;
	}

	public void saveMemento(Object obj) {
		this.obj = obj;
	}

	public Object retrieveMemento() throws SynCacheException {
		if (obj != null) {
			// The first matching instanceof branch wins. An object of none of these types is not
			// synced but is still logged and returned. A null object returns null without logging.
			if (obj instanceof Task) {
				SynCache.syn((Task) obj);
			} else if (obj instanceof ProcessInstance) {
				SynCache.syn((ProcessInstance) obj);
			} else if (obj instanceof ActivityInstance) {
				SynCache.syn((ActivityInstance) obj);
			} else if (obj instanceof DevolveOn) {
				SynCache.syn((DevolveOn) obj);
			} else if (obj instanceof ShiftHistory) {
				SynCache.syn((ShiftHistory) obj);
			} else if (obj instanceof RunningActivityInstance) {
				SynCache.syn((RunningActivityInstance) obj);
			} else if (obj instanceof WFProcessInstanceData) {
				SynCache.syn((WFProcessInstanceData) obj);
			} else if (obj instanceof String) {
				SynCache.syn((String) obj);
			}

			logger.debug(" [retrieveMemento()] 成功恢复对象....");
			logger.debug(" [retrieveMemento()] " + obj);

		}
		return obj;
	}
}
