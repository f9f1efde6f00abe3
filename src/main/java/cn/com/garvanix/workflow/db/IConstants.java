/*
 * Collects the database table names used by the workflow engine as string constants. They cover
 * process and activity definitions and instances, tasks, transitions, conditions, variables,
 * performers, delegations, mapping definitions, transfer history and process data.
 */
package cn.com.garvanix.workflow.db;

/**
 * 用于配置数据库操作的接口。
 * 
 */
public interface IConstants {

	/** 任务实例 */
	public static final String TWF_TASK = "TWFTASK";
	/** 工作流程定义 */
	public static final String TWF_PROCESSES = "TWFPROCESSES";
	/** 工作流程实例 */
	public static final String TWF_PROCESSINSTANCES = "TWFPROCESSINSTANCES";
	/** 活动实例的定义 */
	public static final String TWF_ACTIVITIES = "TWFACTIVITIES";
	/** 活动实例 */
	public static final String TWF_ACTIVITYINSTANCE = "TWFACTIVITYINSTANCES";
	/** 转移实例的定义 */
	public static final String TWF_TRANSITIONS = "TWFTRANSITIONS";
	/** 处理的条件信息 */
	public static final String TWF_CONDITIONS = "TWFCONDITIONS";
	/** 定义的变量信息 */
	public static final String TWF_VARIABLE = "TWFVARIABLE";
	/** 执行者信息 */
	public static final String TWF_PERFORMERS = "TWFPERFORMERS";
	/** 委托信息 */
	public static final String TWF_DEVOLVEON = "TWFDEVOLVEON";
	/** 运行时活动的作用人(已经完成或尚未运行的任务将会被清除) */
	public static final String TWF_RUNNINGACTIVITYINSTANCES = "TWFRUNNINGACTIVITYINSTANCES";
	/** 转移的历史记录 */
	public static final String TWF_SHIFTHISTORY = "TWFSHIFTHISTORY";
	/** 映射的定义 */
	public static final String TWF_MAPPING = "TWFMAPPING";
	/** 映射的参数的定义 */
	public static final String TWF_MAPPINGPARAM = "TWFMAPPINGPARAM";
	/** 流程的条件数据 */
	public static final String TWF_PROCESSINSTANCEDATA = "TWFPROCESSINSTANCEDATA";
	/**
	 * Its value is the table name TWFSPECIFYPERFORMER, while the constant name itself carries TWF
	 * twice, so look it up by this exact name.
	 */
	public static final String TWF_TWFSPECIFYPERFORMER = "TWFSPECIFYPERFORMER";

}
