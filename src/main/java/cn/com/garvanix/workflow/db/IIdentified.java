/*
 * Lets a record expose its identifier as a string through getId.
 */
package cn.com.garvanix.workflow.db;

public interface IIdentified {

	/** get Identified.*/
	public String getId();
}
