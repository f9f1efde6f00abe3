/*
 * Drives instances of the three-step process LC, and of LB, which adds a conditional way back,
 * through delete, status changes, rollbacks and special-case jumps. It then checks status columns
 * in the database and, where relevant, the cache. Helpers at, count and status build instances and
 * read rows; status joins every matching status, sorted, with commas, so one string shows both a
 * reopened and a closed task.
 */
package cn.com.garvanix.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.db.datamodel.DataCache;
import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.exception.ChangeStatusProcessInstanceException;
import cn.com.garvanix.workflow.wapi.ProcessInstanceManager;
import cn.com.garvanix.workflow.wapi.SpecialCaseHandleManager;
import cn.com.garvanix.workflow.wapi.TaskManager;
import cn.com.garvanix.workflow.wapi.WFClient;

import java.sql.SQLException;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 6 to 9: delete, suspend/terminate/complete, roll back, special-case jumps. */
public class LifecycleTest extends EngineTestSupport {

	private final WFClient client = new WFClient();

	@BeforeClass
	public static void definitions() throws Exception {
		// LC_S, LC_A1 to LC_A3 (users lc_a, lc_b, lc_c) and LC_E, joined by transitions named
		// after their two ends, such as LC_A1LC_A2.
		process("LC", null, new String[] { "2", "lc_a" }, new String[] { "2", "lc_b" }, new String[] { "2", "lc_c" });
		// LB: as LC, with a way back from LB_A2 to LB_A1
		process("LB", null, new String[] { "2", "lc_a" }, new String[] { "2", "lc_b" }, new String[] { "2", "lc_c" });
		// A non-null expression makes this transition type 1, so it is only taken when back is 1
		// or when named explicitly.
		transition("LB_BACK", "LB", "LB_A2", "LB_A1", "$V{back} = 1");
		define();
	}

	private String count(String table, String pid) throws SQLException {
		return value("SELECT COUNT(*) FROM " + table + " WHERE PROCESSINSTANCEID = ?", pid);
	}

	/**
	 * TWFTASK is matched to an activity through TWFACTIVITYINSTANCES, and that branch always adds
	 * a second placeholder, so TWFTASK calls must pass an activity.
	 */
	private String status(String table, String pid, String activity) throws SQLException {
		String where = " WHERE PROCESSINSTANCEID = ?";
		if (table.equals("TWFTASK"))
			where += " AND ACTIVITYINSTANCEID IN (SELECT ACTIVITYINSTANCEID FROM TWFACTIVITYINSTANCES WHERE ACTIVITYID = ?)";
		else if (activity != null)
			where += " AND ACTIVITYID = ?";
		// For example, a reopened activity with one open and one rolled-back task gives "1,7".
		String sql = "SELECT LISTAGG(STATUS, ',') WITHIN GROUP (ORDER BY STATUS) FROM " + table + where;
		return activity == null ? value(sql, pid) : value(sql, pid, activity);
	}

	/** An instance whose open task is on LC_A(n). */
	private String at(int n) throws Exception {
		// at(3) completes LC_A1 and LC_A2, leaving the open task on LC_A3; the completing user "x"
		// is none of the performers, and the tests still expect each completion to move on.
		String pid = client.createAndStartProcessInstance("lifecycle", "LC", null);
		for (int i = 1; i < n; i++)
			client.completedTask(open(pid).getTaskid(), "x");
		return pid;
	}

	@Test
	public void deleteRemovesRowsAndCacheEntries() throws Exception {
		// At LC_A2 the instance has rows in every table listed below, so the zero counts show that
		// deletion cleared them.
		String pid = at(2);
		client.deleteProcessInstance(pid);
		String[] tables = { "TWFPROCESSINSTANCES", "TWFACTIVITYINSTANCES", "TWFTASK", "TWFSHIFTHISTORY", "TWFRUNNINGACTIVITYINSTANCES" };
		for (int i = 0; i < tables.length; i++)
			assertEquals(tables[i], "0", count(tables[i], pid));
		// Cache entries must go as well, or later lookups would still find the deleted instance.
		assertNull(DataCache.getCacheByTableName("TWFPROCESSINSTANCES").get(pid));
		assertEquals(0, DataCache.getCacheListById("TWFTASK", pid).size());
		assertEquals(0, DataCache.getCacheListById("TWFACTIVITYINSTANCES", pid).size());
	}

	@Test
	public void suspendTerminateAndCompleteMoveTheWholeInstance() throws Exception {
		// Each instance is at LC_A1, so one task per instance is checked below.
		String suspended = at(1);
		client.suspendedStatusProcessInstance(suspended);
		String terminated = at(1);
		// Code 8 is expected to leave status 2 on every row, while code 9 leaves 9.
		client.changeStatusProcessInstance(terminated, 8);
		String completed = at(1);
		client.changeStatusProcessInstance(completed, 9);
		String[][] expected = { { suspended, "4" }, { terminated, "2" }, { completed, "9" } };
		for (int i = 0; i < expected.length; i++) {
			String pid = expected[i][0];
			assertEquals(expected[i][1], status("TWFPROCESSINSTANCES", pid, null));
			assertEquals(expected[i][1], status("TWFACTIVITYINSTANCES", pid, null));
			assertEquals(expected[i][1], status("TWFTASK", pid, "LC_A1"));
			assertEquals(expected[i][1], ProcessInstanceManager.getInstance().getProcessInstanceById(pid).getStatus());
		}
		// Only a ChangeStatusProcessInstanceException is accepted, and the suspended status must
		// be unchanged afterwards.
		try {
			client.changeStatusProcessInstance(suspended, 8);
			fail("a suspended instance was terminated");
		} catch (ChangeStatusProcessInstanceException e) {
			assertEquals("4", status("TWFPROCESSINSTANCES", suspended, null));
		}
		// A created, unstarted instance has status 0 and must refuse completion.
		String created = client.createProcessInstance("ready", "LC", null);
		VWFTransaction tx = new VWFTransaction();
		try {
			// The caller owns this transaction, so the catch rolls it back before checking that
			// status 0 remains.
			ProcessInstanceManager.getInstance().completedProcessInstance(created, tx, null);
			fail("a ready instance was completed");
		} catch (ChangeStatusProcessInstanceException e) {
			tx.rollback();
			assertEquals("0", status("TWFPROCESSINSTANCES", created, null));
		}
	}

	@Test
	public void rollBackFromAnActivityRemakesIt() throws Exception {
		// Starting at LC_A3, rolling back to LC_A2 marks LC_A3's task and LC_A2's earlier task 7,
		// opens a new LC_A2 task and leaves LC_A1 at 9.
		String pid = at(3);
		client.rollBack(pid, "LC_A2");
		assertEquals("7", status("TWFTASK", pid, "LC_A3"));
		assertEquals("1,7", status("TWFTASK", pid, "LC_A2"));
		assertEquals("9", status("TWFTASK", pid, "LC_A1"));
		assertEquals("LC_A2", activityOf(open(pid)));
		// Statuses changed by the rollback must reach the cache too, checked task by task.
		assertCacheMatchesDatabase(pid);
	}

	@Test
	public void rollBackFromOneActivityToAnEarlierOne() throws Exception {
		// Every task from LC_A1 on is marked 7, and a new open task appears only on LC_A1.
		String pid = at(3);
		client.rollBack(pid, "LC_A3", "LC_A1");
		assertEquals("7", status("TWFTASK", pid, "LC_A3"));
		assertEquals("7", status("TWFTASK", pid, "LC_A2"));
		assertEquals("1,7", status("TWFTASK", pid, "LC_A1"));
		assertEquals("LC_A1", activityOf(open(pid)));
		assertCacheMatchesDatabase(pid);
	}

	@Test
	public void rollBackToAnEarlierActivityGoesByItsOwnHistoryOnly() throws Exception {
		// This other LB instance goes back through LB_BACK, so its history holds an A2-to-A1 step
		// that pid's must not borrow.
		String other = client.createAndStartProcessInstance("went back", "LB", null);
		client.completedTask(open(other).getTaskid(), "x");
		SpecialCaseHandleManager.getInstance().completedTaskBytransitionId(open(other).getTaskid(), "LB_BACK", "x", null);
		String pid = client.createAndStartProcessInstance("went on", "LB", null);
		client.completedTask(open(pid).getTaskid(), "x");
		SpecialCaseHandleManager.getInstance().completedTaskBytransitionId(open(pid).getTaskid(), "LB_A2LB_A3", "x", null);
		// A single "7" on LB_A2 shows that only pid's own A2 task was touched on the way back to
		// LB_A1.
		client.rollBack(pid, "LB_A3", "LB_A1");
		assertEquals("7", status("TWFTASK", pid, "LB_A2"));
		assertEquals("LB_A1", activityOf(open(pid)));
	}

	/**
	 * One query per cached task; any status that differs from its row fails.
	 */
	private void assertCacheMatchesDatabase(String pid) throws SQLException {
		List tasks = TaskManager.getInstance().getTasksByProcessInstanceId(pid);
		for (int i = 0; i < tasks.size(); i++) {
			Task task = (Task) tasks.get(i);
			assertEquals(value("SELECT STATUS FROM TWFTASK WHERE TASKID = ?", task.getTaskid()), task.getStatus());
		}
	}

	@Test
	public void specialCaseJumpsByTransitionAndByActivity() throws Exception {
		String pid = at(1);
		Task task = open(pid);
		// The named transition starts at LC_A2, not at the task's LC_A1, yet the instance still
		// lands on its target LC_A3.
		SpecialCaseHandleManager.getInstance().completedTaskBytransitionId(task.getTaskid(), "LC_A2LC_A3", "lc_a", null);
		assertEquals("9", status("TWFTASK", pid, "LC_A1"));
		assertEquals("LC_A3", activityOf(open(pid)));
		// The history row records the named transition against the completed task.
		assertEquals("1", value("SELECT COUNT(*) FROM TWFSHIFTHISTORY WHERE TRANSITIONID = 'LC_A2LC_A3' AND TASKID = ?", task.getTaskid()));

		pid = at(1);
		task = open(pid);
		// Jumping by activity id writes no history row for the task, unlike the jump by
		// transition.
		SpecialCaseHandleManager.getInstance().completedTaskByActivityId(task.getTaskid(), "LC_A3", "lc_a", null);
		assertEquals("0", value("SELECT COUNT(*) FROM TWFSHIFTHISTORY WHERE TASKID = ?", task.getTaskid()));
		assertEquals("9", status("TWFTASK", pid, "LC_A1"));
		assertEquals("LC_A3", activityOf(open(pid)));
		// The new task takes LC_A3's performer, lc_c, as its candidate.
		assertTrue(open(pid).hasUserCode("lc_c"));
	}
}
