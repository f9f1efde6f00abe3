/*
 * Maps a table identifier string to an operation server bound to the given bean. Each identifier
 * that, after trimming, equals one of the known constants gets a new server of the matching
 * subclass, which is also recorded in a static map keyed by the identifier as passed. Any other
 * identifier is looked up in that map instead. Calls are synchronized on the class because the map
 * is shared.
 */
package cn.com.garvanix.workflow.internal.wapi;

import cn.com.garvanix.workflow.db.IConstants;
import cn.com.garvanix.workflow.internal.wapi.impl.ActivityInstanceServer;
import cn.com.garvanix.workflow.internal.wapi.impl.DependOnServer;
import cn.com.garvanix.workflow.internal.wapi.impl.ProcessInstancesServer;
import cn.com.garvanix.workflow.internal.wapi.impl.RunningActivityInstanceServer;
import cn.com.garvanix.workflow.internal.wapi.impl.ShiftHistoryServer;
import cn.com.garvanix.workflow.internal.wapi.impl.TaskServer;
import cn.com.garvanix.workflow.internal.wapi.impl.TranferConditionServer;

import java.util.HashMap;
import java.util.Map;

/**
 * 操作服务器工厂
 * 
 *
 */

public abstract class OperationServerFactory {
	/**
	 * Holds the last server built per identifier, keyed by the untrimmed identifier, so " X" and
	 * "X" are separate entries.
	 */
	private static Map servers=new HashMap();
    public static synchronized AbstractOperationServer getServer(String identify,Object bean) { 
    	// Null, empty or whitespace-only identifiers yield null, not an exception.
    	if(identify==null||identify.trim().length()<=0) return null;
        AbstractOperationServer server=null;
        // Every match builds a fresh server, so a transaction set on an earlier one is not carried
        // over; the caller must call setTransaction before save, update or delete, or the
        // inherited executeUpdate returns 0.
        if (identify.trim().equals(IConstants.TWF_TASK)) {
        	server=new TaskServer(bean);
        	servers.put(identify, server);
        }
        else if (identify.trim().equals(IConstants.TWF_ACTIVITYINSTANCE)) {
        	server=new ActivityInstanceServer(bean);
        	servers.put(identify, server);
        }
        else if (identify.trim().equals(IConstants.TWF_CONDITIONS)) {
        	server=new TranferConditionServer(bean);
        	servers.put(identify, server);
        }
        else if (identify.trim().equals(IConstants.TWF_PROCESSINSTANCES)) {
        	server=new ProcessInstancesServer(bean);
        	servers.put(identify, server);
        }
        else if (identify.trim().equals(IConstants.TWF_RUNNINGACTIVITYINSTANCES)) {
        	server=new RunningActivityInstanceServer(bean);
        	servers.put(identify, server);
        }
        else if (identify.trim().equals(IConstants.TWF_SHIFTHISTORY)) {
        	server=new ShiftHistoryServer(bean);
        	servers.put(identify, server);
        }
        else if (identify.trim().equals(IConstants.TWF_DEVOLVEON)) {
        	server=new DependOnServer(bean);
        	servers.put(identify, server);
        }
        else{
        	// For an unmatched identifier, whatever the map holds under that exact key is
        	// returned, with setBean giving it the new bean.
        	server=(AbstractOperationServer)servers.get(identify);
        	// unknown identifiers have no cached server
        	if(server!=null){
        		server.setBean(bean);
        	}
        }
        return server;
    }
}
