/*
 * Task creator that ignores the context and returns a new empty list, creating nothing.
 */
package cn.com.garvanix.workflow.wapi.impl.task;

import cn.com.garvanix.workflow.exception.CreateTaskException;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName NonCreateTask
 * @Description 不创建任何任务的实现，返回空列表
 */

public class NonCreateTask implements ICreateTask{

	@SuppressWarnings("unchecked")
	public List createTasks(TaskContext context) throws CreateTaskException {
		return new ArrayList();
	}

}
