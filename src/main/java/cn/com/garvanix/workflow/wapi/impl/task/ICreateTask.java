package cn.com.garvanix.workflow.wapi.impl.task;

import cn.com.garvanix.workflow.exception.CreateTaskException;

import java.util.List;

/**
 * 
 * @ClassName ICreateTask
 * @Description 创建任务接口
 */

public interface ICreateTask {
	
	
	/**
	 * 
	 * @Description 创建任务的实例
	 * @param context 原始数据的上下文
	 * @return 返回一个新创建的任务列表，可能为空，即不需要创建新任务，可能有多条，
	 * 			即多个执行者，既需要创建多条任务
	 * @throws CreateTaskException 创建任务出现异常
	 */
	public List createTasks(TaskContext context)throws CreateTaskException ;
	
}
