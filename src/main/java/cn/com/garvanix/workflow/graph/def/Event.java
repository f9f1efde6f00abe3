/*
 * Declares an empty public Event class with no fields or methods.
 */
package cn.com.garvanix.workflow.graph.def;

public class Event {

}
