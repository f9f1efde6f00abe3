package cn.com.garvanix.workflow.graph.def;

/**
 * 异常处理器。
 */
public class ExceptionHandler {

}
