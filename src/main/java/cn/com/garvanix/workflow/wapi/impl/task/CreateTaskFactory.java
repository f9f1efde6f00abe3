package cn.com.garvanix.workflow.wapi.impl.task;

import cn.com.garvanix.workflow.db.model.Activity;
import cn.com.garvanix.workflow.exception.CreateTaskException;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * @ClassName CreateTaskFactory
 * @Description 创建任务的工厂
 */

public abstract class CreateTaskFactory {
	/**
	 * Keys of the creator cache; any type other than these gets CreateOtherTasks, kept under that
	 * type.
	 */
	public static final String TASK_TYPE_MANUAL = "2";
	public static final String TASK_TYPE_SUBPROCESS = "3";
	public static final String TASK_TYPE_OTHER = "o";
	/**
	 * One creator is shared across all calls for a key.
	 */
	private static HashMap map;
	
	static{
		map = new HashMap();
	}
	
	
	/**
	 * 
	 * @Description 创建任务的实例
	 * @param context 原始数据的上下文
	 * @return 返回一个新创建的任务列表，可能为空，即不需要创建新任务，可能有多条，
	 * 			即多个执行者，既需要创建多条任务
	 * @throws CreateTaskException 创建任务出现异常
	 */
	public static List createTasks(TaskContext context)throws CreateTaskException {
		Activity activity = context.getActivity();
		if(activity== null ){
			throw new CreateTaskException("创建任务时，获得活动节点为null！");
		}
		
		if(activity.getType() == null ){
			throw new CreateTaskException("创建任务时，获得活动节点的类型为null！");
		}
		// A null type was rejected above, so getCreateTask's null branch only serves direct
		// callers.
		ICreateTask task = getCreateTask(activity.getType());
		return task.createTasks(context);
	}
	
	/**
	 * 
	 * @Description 根据活动节点类型获取对应的任务创建器，未找到时返回不创建任务的实现
	 * @param type 活动节点类型
	 * @return 任务创建器
	 */
	@SuppressWarnings("unchecked")
	public static ICreateTask getCreateTask(String type){
		if(type == null){
			return new NonCreateTask();
		}
		
		// An unrecognised type stores CreateOtherTasks under the type itself, where the lookup
		// below finds it.
		if(!map.containsKey(type)){
			if(type.equals(TASK_TYPE_MANUAL)){
				map.put(TASK_TYPE_MANUAL, new CreateManualTasks());
			}else if(type.equals(TASK_TYPE_SUBPROCESS)){
				map.put(TASK_TYPE_SUBPROCESS, new CreateSubprocessTasks());
			}else {
				map.put(type, new CreateOtherTasks());
			}
		}
		
		Object createTask = map.get(type);
		if(createTask instanceof ICreateTask){
			return (ICreateTask)(map.get(type));
		}
		return new NonCreateTask();
	}
}
