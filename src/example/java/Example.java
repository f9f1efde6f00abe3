/*
 * Runs a leave-request process from start to end through the workflow client API. A SQL script
 * loads the process definition, the loaded data is initialized, and one instance owned by zhang is
 * created and started. Then zhang and li, in that order, complete their unfinished tasks, with the
 * status printed after each step. The run fails if the status is not "9" at the end.
 */
import cn.com.garvanix.workflow.db.DBConnection;
import cn.com.garvanix.workflow.db.datamodel.DataLoadProperties;
import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.wapi.ProcessInstanceManager;
import cn.com.garvanix.workflow.wapi.TaskManager;
import cn.com.garvanix.workflow.wapi.WFClient;

import java.sql.Connection;
import java.util.List;

/**
 * Runs the sample leave-request process on the database stand-in: loads its definition, then
 * does what a caller does: init, create and start an instance, and complete each user's to-do
 * tasks until the instance ends.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		Connection conn = DBConnection.getConnection();
		conn.createStatement().execute("RUNSCRIPT FROM 'classpath:example-process.sql'");
		conn.close();

		DataLoadProperties.getInstance().init();
		WFClient client = new WFClient();
		String pid = client.createProcessInstance("Leave of zhang", "EX_LEAVE", "zhang");
		System.out.println("created instance " + pid + ", status " + status(pid));
		client.startProcessInstace(pid, null);
		System.out.println("started, status " + status(pid));

		// Each user's to-do list is read only once, so a task that reaches zhang after his turn
		// stays open and the final status check fails.
		String[] users = { "zhang", "li" };
		for (int i = 0; i < users.length; i++) {
			List todo = TaskManager.getInstance().getUncompletedTasksByUserCode(users[i]);
			System.out.println("to-do of " + users[i] + ": " + todo);
			for (int j = 0; j < todo.size(); j++) {
				Task task = (Task) todo.get(j);
				client.completedTask(task.getTaskid(), users[i]);
				System.out.println(users[i] + " completed " + task.getTaskid() + ", instance status " + status(pid));
			}
		}
		if (!"9".equals(status(pid)))
			throw new IllegalStateException("the instance did not end");
		System.out.println("instance " + pid + " ended");
	}

	/**
	 * Looks the instance up on every call instead of keeping a local copy, so each printout shows
	 * the status at that moment.
	 */
	private static String status(String pid) {
		return ProcessInstanceManager.getInstance().getProcessInstanceById(pid).getStatus();
	}
}
