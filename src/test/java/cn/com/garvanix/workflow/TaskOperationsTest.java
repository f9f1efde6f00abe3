/*
 * Checks task lists, the task URL, claim and release, reassignment, withdrawal and next-step
 * information. TO is a chain of three user activities for to_a, to_b and to_c; TOC is a single
 * one-task-each activity. firstDone() builds the common start: an instance with amount 42 whose
 * first task, done by to_a, is complete, leaving an open task on TO_A2. Tasks are located by
 * process instance id because the user lists also hold tasks left by other tests.
 */
package cn.com.garvanix.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.db.model.Activity;
import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.exception.RepealedException;
import cn.com.garvanix.workflow.exception.RobbedException;
import cn.com.garvanix.workflow.wapi.ActivityManager;
import cn.com.garvanix.workflow.wapi.NextActivityInfo;
import cn.com.garvanix.workflow.wapi.NextStepVariableInfo;
import cn.com.garvanix.workflow.wapi.TaskManager;
import cn.com.garvanix.workflow.wapi.WFClient;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 10 to 14: task lists and URL, claim and release, reassign, withdraw, next-step information. */
public class TaskOperationsTest extends EngineTestSupport {

	private final WFClient client = new WFClient();

	private final TaskManager tasks = TaskManager.getInstance();

	@BeforeClass
	public static void definitions() throws Exception {
		process("TO", null, new String[] { "2", "to_a" }, new String[] { "2", "to_b" }, new String[] { "2", "to_c" });
		// TOC: one task each (mode 2), which has no shared flag until claimed
		process("TOC", null, new String[] { "2", "to_c" });
		// The A2-to-A3 condition needs amount above 10, which the 42 from firstDone meets. The
		// TEUSER row supplies the name B in to_b_B, and the mapping rows build /form.jsp with
		// amount taken from the process variable and kind from its default.
		define("UPDATE TWFACTIVITIES SET TASKMODE = '2', REQUIREDRATE = '100' WHERE ACTIVITYID = 'TOC_A1'",
				"UPDATE TWFTRANSITIONS SET TYPE = '1', EXPRESSION = '$V{amount} > 10' WHERE TRANSITIONID = 'TO_A2TO_A3'",
				"INSERT INTO TEUSER(USERCODE, USERNAME) VALUES('to_b', 'B')",
				"INSERT INTO TWFSPECIFYPERFORMER(PROCESSID, ACTIVITYID, TYPE) VALUES('TO', 'TO_A1', '1')",
				"INSERT INTO TWFMAPPING(MAPPINGID, PROCESSID, ACTIVITYID, URL) VALUES('TO_M', 'TO', 'TO_A2', '/form.jsp')",
				"INSERT INTO TWFMAPPINGPARAM(MAPPINGID, URLPARAMNAME, PROCESSATTRNAME) VALUES('TO_M', 'amount', 'amount')",
				"INSERT INTO TWFMAPPINGPARAM(MAPPINGID, URLPARAMNAME, DEFAULTVALUE) VALUES('TO_M', 'kind', 'leave')");
	}

	private String status(String taskId) throws SQLException {
		return value("SELECT STATUS FROM TWFTASK WHERE TASKID = ?", taskId);
	}

	/** An instance whose first task is done: returns that task; the open one is on TO_A2. */
	private Task firstDone() throws Exception {
		String pid = client.createAndStartProcessInstance("ops", "TO", null);
		Map vars = new HashMap();
		vars.put("amount", "42");
		// Saved before completion so the URL parameter and the A2-to-A3 condition both see 42.
		client.saveVariableValue(pid, vars);
		Task first = open(pid);
		client.completedTask(first.getTaskid(), "to_a");
		return first;
	}

	/**
	 * A linear scan by instance id, since each user's lists also carry tasks of other tests.
	 */
	private boolean hasTaskOf(List list, String pid) {
		for (int i = 0; i < list.size(); i++)
			if (((Task) list.get(i)).getProcessinstanceid().equals(pid))
				return true;
		return false;
	}

	@Test
	public void listsAndTheTaskUrl() throws Exception {
		Task first = firstDone();
		String pid = first.getProcessinstanceid();
		assertTrue(hasTaskOf(tasks.getCompletedTasksByUserCode("to_a"), pid));
		assertTrue(!hasTaskOf(tasks.getUncompletedTasksByUserCode("to_a"), pid));
		Task second = open(pid);
		assertTrue(hasTaskOf(tasks.getUncompletedTasksByUserCode("to_b"), pid));
		assertEquals(2, tasks.getTasksByProcessInstanceId(pid).size());
		// A set of the same tasks must still hold two, so the list may not repeat an entry.
		assertEquals(2, new HashSet(tasks.getTasksByProcessInstanceId(pid)).size());
		String url = tasks.getUrlByTaskId(second.getTaskid());
		assertTrue(url, url.startsWith("/form.jsp?") && url.contains("amount=42") && url.contains("kind=leave"));
	}

	@Test
	public void claimThenRelease() throws Exception {
		Task task = open(client.createAndStartProcessInstance("claim", "TOC", null));
		VWFTransaction tx = new VWFTransaction();
		// to_x claims the task, and the commit makes the SHARED flag of 1 visible to the query
		// below.
		tasks.robbedTask(task.getTaskid(), "to_x", tx);
		tx.commit();
		assertEquals("1", value("SELECT SHARED FROM TWFTASK WHERE TASKID = ?", task.getTaskid()));
		try {
			// A second claim must fail and leave USERCODE as to_x; its transaction is never
			// committed.
			tasks.robbedTask(task.getTaskid(), "to_y", new VWFTransaction());
			fail("a claimed task was claimed again");
		} catch (RobbedException e) {
			assertEquals("to_x", value("SELECT USERCODE FROM TWFTASK WHERE TASKID = ?", task.getTaskid()));
		}
		tx = new VWFTransaction();
		tasks.releaseedTask(task.getTaskid(), "to_x", tx);
		tx.commit();
		assertEquals("0", value("SELECT SHARED FROM TWFTASK WHERE TASKID = ?", task.getTaskid()));
	}

	@Test
	public void reassignToAnotherUser() throws Exception {
		Task task = open(firstDone().getProcessinstanceid());
		// The old task is closed with status 8, and to_z gets a new open task, with status 1, in
		// the same instance.
		tasks.reassignTask(task.getTaskid(), "to_b", "to_z");
		assertEquals("8", status(task.getTaskid()));
		Task moved = (Task) tasks.getUncompletedTasksByUserCode("to_z").get(0);
		assertEquals(task.getProcessinstanceid(), moved.getProcessinstanceid());
		assertEquals("1", status(moved.getTaskid()));
	}

	@Test
	public void withdrawASentTaskAndOnesOwnTask() throws Exception {
		Task first = firstDone();
		Task sent = open(first.getProcessinstanceid());
		// The task sent on from the first task is the open one on TO_A2.
		assertEquals(Collections.singletonList(sent), tasks.getSendedTaskByTaskId(first.getTaskid()));
		// Withdrawing marks both the first task and the sent task 7 and opens a fresh task on
		// TO_A1.
		tasks.repealedTask(first.getTaskid(), "to_a");
		assertEquals("7", status(first.getTaskid()));
		assertEquals("7", status(sent.getTaskid()));
		assertEquals("TO_A1", tasks.getActivityByTaskId(open(first.getProcessinstanceid()).getTaskid()).getActivityid());

		first = firstDone();
		sent = open(first.getProcessinstanceid());
		// repealedOwnTask must have the same effect on the sent task and on the activity the
		// instance returns to.
		tasks.repealedOwnTask(first.getTaskid(), "to_a");
		assertEquals("7", status(sent.getTaskid()));
		assertEquals("TO_A1", tasks.getActivityByTaskId(open(first.getProcessinstanceid()).getTaskid()).getActivityid());
	}

	@Test
	public void withdrawIsRefusedOnceTheNextTaskIsDone() throws Exception {
		Task first = firstDone();
		// Once to_b has completed the sent task, withdrawal has to raise RepealedException and
		// leave the first task at status 9.
		client.completedTask(open(first.getProcessinstanceid()).getTaskid(), "to_b");
		// more refusals than the pool has connections: each must give its connection back
		for (int i = 0; i < 12; i++) {
			try {
				tasks.repealedOwnTask(first.getTaskid(), "to_a");
				fail("withdrawn after the next task was done");
			} catch (RepealedException e) {
				assertEquals("9", status(first.getTaskid()));
			}
		}
	}

	@Test
	public void nextStepInformation() throws Exception {
		Task first = firstDone();
		assertTrue(tasks.isTaskOfFirstActivity(first.getTaskid()));
		NextActivityInfo info = (NextActivityInfo) tasks.getNextActivityInformation(first.getTaskid()).get(0);
		assertEquals("TO_A2", info.getActivityid());
		assertEquals(Collections.singletonList("to_b"), info.getPerformers());
		List brief = tasks.getNextActivityInfo(first.getTaskid());
		// The brief list holds user code and user name joined by an underscore, so to_b with the
		// name B gives to_b_B.
		assertEquals(Arrays.asList("to_b_B"), Arrays.asList((String[]) brief.get(1)));
		assertEquals("1", brief.get(2));
		ActivityManager activities = ActivityManager.getInstance();
		assertEquals("TO_A3", ((Activity) activities.getNextActivity("TO_A2").get(0)).getActivityid());
		// amount is 42, above 10, so A3 counts as reachable from A2 for this instance.
		assertEquals("TO_A3", ((Activity) activities.getCanTranferNextActivity("TO_A2", first.getProcessinstanceid()).get(0)).getActivityid());
		NextStepVariableInfo step = (NextStepVariableInfo) activities.getNextStepVariables("TO_A2").get(0);
		assertEquals("to_c", step.getPerformers());
		// The transition variable set comes from the $V{amount} term of the A2-to-A3 condition.
		assertEquals(Collections.singleton("amount"), step.getTransitionVar());
	}
}
