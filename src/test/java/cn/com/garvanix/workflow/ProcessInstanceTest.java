/*
 * Checks creating and starting instances of the single-activity process PI, whose hook class
 * RecordingAction appends each hook name to the static CALLS list. Because CALLS is shared across
 * tests, each hook test clears it just before the step it inspects. Other tests check that a
 * failed message commit reaches the caller, that a rename changing no row returns its connection,
 * and that a child instance records its parent task.
 */
package cn.com.garvanix.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.exe.message.ReceivedMessageMachanism;
import cn.com.garvanix.workflow.exe.message.WfmsMessage;
import cn.com.garvanix.workflow.wapi.ProcessInstanceManager;
import cn.com.garvanix.workflow.wapi.TaskManager;
import cn.com.garvanix.workflow.wapi.WFClient;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 1 to 3: create, start, create and start an instance. */
public class ProcessInstanceTest extends EngineTestSupport {

	private final WFClient client = new WFClient();

	@BeforeClass
	public static void definitions() throws Exception {
		process("PI", RecordingAction.class.getName(), new String[] { "2", "pi_u1" });
		define();
	}

	@Test
	public void createMakesAnInstanceInStatusZeroAndCallsTheProcessHooks() throws Exception {
		// Cleared before create, so the list holds only this call's hooks, in before-then-after
		// order.
		RecordingAction.CALLS.clear();
		String pid = client.createProcessInstance("create", "PI", "pi_founder");
		assertEquals("0", value("SELECT STATUS FROM TWFPROCESSINSTANCES WHERE PROCESSINSTANCEID = ?", pid));
		assertEquals(Arrays.asList("beforeCreateProcess", "afterCreateProcess"), RecordingAction.CALLS);
	}

	@Test
	public void startGivesTheFirstActivityToTheDefinitionsPerformers() throws Exception {
		String pid = client.createProcessInstance("start", "PI", "pi_founder");
		// Cleared after create, so only the start hooks remain to be compared.
		RecordingAction.CALLS.clear();
		// With no user given, the first task goes to the definition's performer pi_u1.
		client.startProcessInstace(pid, null);
		assertEquals("1", value("SELECT STATUS FROM TWFPROCESSINSTANCES WHERE PROCESSINSTANCEID = ?", pid));
		assertEquals(Arrays.asList("beforeStartProcess", "afterStartProcess"), RecordingAction.CALLS);
		List tasks = TaskManager.getInstance().getTasksByProcessInstanceId(pid);
		assertEquals(1, tasks.size());
		assertTrue(((Task) tasks.get(0)).hasUserCode("pi_u1"));
		assertEquals("PI_A1", TaskManager.getInstance().getActivityByTaskId(((Task) tasks.get(0)).getTaskid()).getActivityid());
	}

	@Test
	public void aMessageWhoseCommitFailsIsNotReportedAsDone() throws Exception {
		WfmsMessage message = new WfmsMessage(new VWFTransaction());
		// The transaction is closed first so the commit inside endMessage fails; the test needs
		// that SQLException to reach the caller.
		message.getExecutionContext().getTransaction().close();
		try {
			ReceivedMessageMachanism.endMessage(message);
			fail("a commit on a closed transaction passed as done");
		} catch (SQLException e) {
		}
	}

	@Test
	public void aRenameThatChangesNoRowGivesItsConnectionBack() throws Exception {
		String pid = client.createProcessInstance("gone", "PI", null);
		// Deleting the row makes the rename update nothing. If each false return kept its
		// connection, the pool would run dry before the loop ends.
		execute("DELETE FROM TWFPROCESSINSTANCES WHERE PROCESSINSTANCEID = ?", pid);
		// more refusals than the pool has connections
		for (int i = 0; i < 12; i++)
			assertFalse(ProcessInstanceManager.getInstance().modifyProcessInstanceNameById(pid, "renamed"));
	}

	@Test
	public void createAndStartUnderAParentTask() throws Exception {
		String parent = client.createAndStartProcessInstance("parent", "PI", null);
		String parentTask = ((Task) TaskManager.getInstance().getTasksByProcessInstanceId(parent).get(0)).getTaskid();
		// The parent task id is stored in the child's TASKID column, which is how RoutingTest
		// later finds a child from its parent task.
		String pid = client.createAndStartProcessInstance("child", "PI", parentTask, null);
		assertEquals("1", value("SELECT STATUS FROM TWFPROCESSINSTANCES WHERE PROCESSINSTANCEID = ?", pid));
		assertEquals(parentTask, value("SELECT TASKID FROM TWFPROCESSINSTANCES WHERE PROCESSINSTANCEID = ?", pid));
		assertEquals(1, TaskManager.getInstance().getTasksByProcessInstanceId(pid).size());
	}
}
