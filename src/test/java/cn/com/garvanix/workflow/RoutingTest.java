/*
 * Drives instances through each kind of node by completing tasks and checking where they land.
 * definitions() builds RT1 to RT10 and the child RT7C once: task modes and required rates on RT1
 * to RT3 and RT10, variable conditions on RT4, a route node in RT5, a split and join built by hand
 * in RT6, a sub-process in RT7, a callback class in RT8 and a loop in RT9. RT_ROLE has three
 * members, so a one-task-each activity opens three tasks.
 */
package cn.com.garvanix.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.garvanix.workflow.db.VWFTransaction;
import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.exception.CompletedTaskException;
import cn.com.garvanix.workflow.wapi.ActivityInstanceManager;
import cn.com.garvanix.workflow.wapi.ActivityManager;
import cn.com.garvanix.workflow.wapi.SynCache;
import cn.com.garvanix.workflow.wapi.TaskManager;
import cn.com.garvanix.workflow.wapi.UserManager;
import cn.com.garvanix.workflow.wapi.WFClient;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 4: completing tasks routes the instance through each kind of node. */
public class RoutingTest extends EngineTestSupport {

	private final WFClient client = new WFClient();

	@BeforeClass
	public static void definitions() throws Exception {
		define(new String[] {
				"INSERT INTO TEUSER(USERCODE, USERNAME) VALUES('rt_a', 'A')",
				"INSERT INTO TEUSERROLE(ROLECODE, USERCODE) VALUES('RT_ROLE', 'rt_a')",
				"INSERT INTO TEUSERROLE(ROLECODE, USERCODE) VALUES('RT_ROLE', 'rt_b')",
				"INSERT INTO TEUSERROLE(ROLECODE, USERCODE) VALUES('RT_ROLE', 'rt_c')" });
		process("RT1", null, new String[] { "1", "RT_ROLE" });
		process("RT2", null, new String[] { "1", "RT_ROLE" }, new String[] { "2", "rt_next" });
		// With three tasks and a rate of 60, one done is 33 percent and keeps the activity open.
		// Two done is 67 percent and ends it, which also closes the third task.
		execute("UPDATE TWFACTIVITIES SET TASKMODE = '2', REQUIREDRATE = '60' WHERE ACTIVITYID = 'RT2_A1'");
		process("RT3", null, new String[] { "1", "RT_ROLE" }, new String[] { "2", "rt_next" });
		// Votes count passes. One PASS of three is 33 percent, below 50, and a REJECT doesn't
		// change that; the second PASS makes 67 percent and moves the instance on.
		execute("UPDATE TWFACTIVITIES SET TASKMODE = '3', REQUIREDRATE = '50' WHERE ACTIVITYID = 'RT3_A1'");
		// RT4: A1 -> $V{amount} > 100 -> BIG, else SMALL
		process("RT4", null, new String[] { "2", "rt_a" });
		activity("RT4_BIG", "RT4", "2", "1");
		performer("RT4_BIG", "RT4", "2", "rt_big");
		activity("RT4_SMALL", "RT4", "2", "1");
		performer("RT4_SMALL", "RT4", "2", "rt_small");
		transition("RT4_T1", "RT4", "RT4_A1", "RT4_BIG", "$V{amount} > 100");
		transition("RT4_T2", "RT4", "RT4_A1", "RT4_SMALL", "$V{amount} <= 100");
		// Removing the generated A1-to-end transition leaves the two conditions as the way out of
		// A1.
		execute("DELETE FROM TWFTRANSITIONS WHERE TRANSITIONID = 'RT4_A1RT4_E'");
		// RT5: A1 -> route -> BIG or SMALL
		process("RT5", null, new String[] { "2", "rt_a" });
		activity("RT5_R", "RT5", "10", null);
		activity("RT5_BIG", "RT5", "2", "1");
		performer("RT5_BIG", "RT5", "2", "rt_big");
		activity("RT5_SMALL", "RT5", "2", "1");
		performer("RT5_SMALL", "RT5", "2", "rt_small");
		transition("RT5_T1", "RT5", "RT5_R", "RT5_BIG", "$V{amount} > 100");
		transition("RT5_T2", "RT5", "RT5_R", "RT5_SMALL", "$V{amount} <= 100");
		// Points A1's generated end transition at the route node, so A1 leads to R, and R chooses
		// a branch by the same conditions.
		execute("UPDATE TWFTRANSITIONS SET TOID = 'RT5_R' WHERE TRANSITIONID = 'RT5_A1RT5_E'");
		// RT6: S -> split: B1 and B2 -> join -> C -> E
		execute("INSERT INTO TWFPROCESSES(PROCESSID) VALUES('RT6')");
		activity("RT6_S", "RT6", "8", null);
		activity("RT6_B1", "RT6", "2", "1");
		performer("RT6_B1", "RT6", "2", "rt_b1");
		activity("RT6_B2", "RT6", "2", "1");
		performer("RT6_B2", "RT6", "2", "rt_b2");
		activity("RT6_JOIN", "RT6", "7", null);
		activity("RT6_C", "RT6", "2", "1");
		performer("RT6_C", "RT6", "2", "rt_c");
		activity("RT6_E", "RT6", "9", null);
		transition("RT6_T1", "RT6", "RT6_S", "RT6_B1", null);
		transition("RT6_T2", "RT6", "RT6_S", "RT6_B2", null);
		transition("RT6_T3", "RT6", "RT6_B1", "RT6_JOIN", null);
		transition("RT6_T4", "RT6", "RT6_B2", "RT6_JOIN", null);
		transition("RT6_T5", "RT6", "RT6_JOIN", "RT6_C", null);
		transition("RT6_T6", "RT6", "RT6_C", "RT6_E", null);
		// RT7: A1 -> sub-process RT7C for rt_sub -> A2
		process("RT7C", null, new String[] { "4", "rt_child" });
		// Turns A2 into a sub-process activity that runs RT7C; the test expects the child's task
		// to go to A2's performer rt_sub.
		process("RT7", null, new String[] { "2", "rt_a" }, new String[] { "2", "rt_sub" }, new String[] { "2", "rt_after" });
		execute("UPDATE TWFACTIVITIES SET TYPE = '3', SUBPROCESSID = 'RT7C' WHERE ACTIVITYID = 'RT7_A2'");
		// RT8: activity callback class
		process("RT8", null, new String[] { "2", "rt_a" }, new String[] { "2", "rt_b" });
		execute("UPDATE TWFACTIVITIES SET CALLBACKCLASS = ? WHERE ACTIVITYID = 'RT8_A1'", RecordingAction.class.getName());
		// RT9: A1 (role) -> A2 -> back to A1 when $V{back} = 1, else to the end
		process("RT9", null, new String[] { "1", "RT_ROLE" }, new String[] { "2", "rt_x" });
		// Makes A2's end transition conditional on back = 0, and the transition added next returns
		// to A1 when back = 1.
		execute("UPDATE TWFTRANSITIONS SET TYPE = '1', EXPRESSION = '$V{back} = 0' WHERE TRANSITIONID = 'RT9_A2RT9_E'");
		transition("RT9_BACK", "RT9", "RT9_A2", "RT9_A1", "$V{back} = 1");
		// RT10: one task each for RT_ROLE, with no required rate
		process("RT10", null, new String[] { "1", "RT_ROLE" }, new String[] { "2", "rt_next" });
		// Mode 2 with no required rate: after one of the three tasks is done, the other two stay
		// open.
		execute("UPDATE TWFACTIVITIES SET TASKMODE = '2' WHERE ACTIVITYID = 'RT10_A1'");
		define();
		// Runs after the role inserts so role lookups see rt_a, rt_b and rt_c.
		UserManager.getInstance().initRoleContainer();
	}

	private String status(String pid) throws SQLException {
		return value("SELECT STATUS FROM TWFPROCESSINSTANCES WHERE PROCESSINSTANCEID = ?", pid);
	}

	@Test
	public void sharedTaskOfARoleEndsTheInstance() throws Exception {
		String pid = client.createAndStartProcessInstance("mode 1", "RT1", null);
		Task task = open(pid);
		assertTrue(task.hasUserCode("rt_a") && task.hasUserCode("rt_c"));
		// rt_b completes the one task that all role members share, which ends both the task and
		// the instance with status 9.
		client.completedTask(task.getTaskid(), "rt_b");
		assertEquals("9", status(pid));
		assertEquals("9", value("SELECT STATUS FROM TWFTASK WHERE TASKID = ?", task.getTaskid()));
	}

	@Test
	public void oneTaskEachCompletesAtTheRequiredRate() throws Exception {
		String pid = client.createAndStartProcessInstance("mode 2", "RT2", null);
		List open = tasks(pid, "1");
		assertEquals(3, open.size());
		// The open list is read once, so later indexes still point at the original three tasks
		// even after some are done.
		client.completedTask(((Task) open.get(0)).getTaskid(), "rt_a");
		assertEquals(2, tasks(pid, "1").size());
		client.completedTask(((Task) open.get(1)).getTaskid(), "rt_b");
		assertEquals("RT2_A2", activityOf(open(pid)));
		assertEquals(3, tasks(pid, "9").size());
	}

	@Test
	public void voteCompletesWhenEnoughPass() throws Exception {
		String pid = client.createAndStartProcessInstance("mode 3", "RT3", null);
		List open = tasks(pid, "1");
		assertEquals(3, open.size());
		client.completedRollTask(((Task) open.get(0)).getTaskid(), "rt_a", "PASS");
		client.completedRollTask(((Task) open.get(1)).getTaskid(), "rt_b", "REJECT");
		assertEquals(1, tasks(pid, "1").size());
		client.completedRollTask(((Task) open.get(2)).getTaskid(), "rt_c", "PASS");
		assertEquals("RT3_A2", activityOf(open(pid)));
	}

	@Test
	public void anActivityEndsOnlyWhenItsRuleIsMet() throws Exception {
		String pid = client.createAndStartProcessInstance("no rate", "RT10", null);
		client.completedTask(((Task) tasks(pid, "1").get(0)).getTaskid(), "rt_a");
		assertEquals(2, tasks(pid, "1").size());
		// one shared task given to two users: done by one, the activity ends
		pid = client.createAndStartProcessInstance("two given", "RT8", null);
		// The caller's list gives the next activity's shared task to rt_x and rt_y; completing it
		// by rt_y alone ends RT8.
		client.completedTask(open(pid).getTaskid(), "rt_a", null, Arrays.asList("rt_x", "rt_y"), null);
		client.completedTask(open(pid).getTaskid(), "rt_y");
		assertEquals("9", status(pid));
	}

	private String routeOn(String process, String amount) throws Exception {
		String pid = client.createAndStartProcessInstance("condition", process, null);
		Map vars = new HashMap();
		vars.put("amount", amount);
		// The variable is saved before completion because the branch condition reads it when A1 is
		// left.
		client.saveVariableValue(pid, vars);
		client.completedTask(open(pid).getTaskid(), "rt_a");
		return activityOf(open(pid));
	}

	@Test
	public void variableConditionChoosesTheBranch() throws Exception {
		assertEquals("RT4_BIG", routeOn("RT4", "200"));
		// 100 sits on the boundary and goes to SMALL, since only the at-most-100 condition holds.
		assertEquals("RT4_SMALL", routeOn("RT4", "100"));
	}

	@Test
	public void aDecimalVariableComparesAsANumber() throws Exception {
		// Compared as text, 99.5 would sort after 100 because 9 follows 1, and would go to BIG; as
		// a number it is below 100.
		assertEquals("RT4_SMALL", routeOn("RT4", "99.5"));
	}

	@Test
	public void routeNodeChoosesTheBranch() throws Exception {
		assertEquals("RT5_BIG", routeOn("RT5", "101"));
		// 7 against 100 sets the same trap: larger as text, smaller as a number.
		assertEquals("RT5_SMALL", routeOn("RT5", "7"));
	}

	@Test
	public void andSplitAndJoin() throws Exception {
		String pid = client.createAndStartProcessInstance("and", "RT6", null);
		List open = tasks(pid, "1");
		assertEquals(2, open.size());
		// Completing one branch leaves the other open; the join lets C start only after both are
		// done.
		client.completedTask(((Task) open.get(0)).getTaskid(), "x");
		assertEquals(1, tasks(pid, "1").size());
		client.completedTask(((Task) open.get(1)).getTaskid(), "x");
		Task c = open(pid);
		assertEquals("RT6_C", activityOf(c));
		client.completedTask(c.getTaskid(), "rt_c");
		assertEquals("9", status(pid));
	}

	@Test
	public void subProcessEndCompletesTheParentTask() throws Exception {
		String pid = client.createAndStartProcessInstance("parent", "RT7", null);
		client.completedTask(open(pid).getTaskid(), "rt_a");
		Task parentTask = open(pid);
		assertEquals("RT7_A2", activityOf(parentTask));
		// The child instance is found by the parent task id stored in its TASKID column.
		String child = value("SELECT PROCESSINSTANCEID FROM TWFPROCESSINSTANCES WHERE TASKID = ?", parentTask.getTaskid());
		Task childTask = open(child);
		assertTrue(childTask.hasUserCode("rt_sub"));
		client.completedTask(childTask.getTaskid(), "rt_sub");
		assertEquals("9", status(child));
		// Ending the child completes the parent's A2 task and moves the parent to A3.
		assertEquals("RT7_A3", activityOf(open(pid)));
	}

	@Test
	public void activityCallbackHooksRun() throws Exception {
		String pid = client.createAndStartProcessInstance("hooks", "RT8", null);
		RecordingAction.CALLS.clear();
		client.completedTask(open(pid).getTaskid(), "rt_a");
		// containsAll checks that each hook ran, without fixing their order or count.
		assertTrue(RecordingAction.CALLS.containsAll(Arrays.asList("beforeCompletedTask", "afterCompletedTask", "leaveNode")));
	}

	@Test
	public void nextPerformersGivenByTheCaller() throws Exception {
		String pid = client.createAndStartProcessInstance("given", "RT8", null);
		client.completedTask(open(pid).getTaskid(), "rt_a", null, Collections.singletonList("rt_chosen"), null);
		Task next = open(pid);
		assertTrue(next.hasUserCode("rt_chosen") && !next.hasUserCode("rt_b"));
		String started = client.createProcessInstance("start for", "RT1", null);
		// A user given at start replaces the role of RT1's first activity; candidates are stored
		// bar-wrapped.
		client.startProcessInstace(started, "rt_given");
		assertEquals("|rt_given|", open(started).getCandidates());
	}

	@Test
	public void rollbackFlagGivesTheTaskToWhoeverDidTheActivityBefore() throws Exception {
		String pid = client.createAndStartProcessInstance("loop", "RT9", null);
		client.completedTask(open(pid).getTaskid(), "rt_b");
		Map vars = new HashMap();
		vars.put("back", "1");
		client.saveVariableValue(pid, vars);
		// The true flag sends the task back to whoever completed A1 before, so only rt_b is a
		// candidate, not all of RT_ROLE.
		client.completedTask(open(pid).getTaskid(), "rt_x", null, true, null);
		Task again = open(pid);
		assertEquals("RT9_A1", activityOf(again));
		assertEquals("|rt_b|", again.getCandidates());
	}

	@Test
	public void aTaskNameGivenByTheCallerIsKept() throws Exception {
		String pid = client.createAndStartProcessInstance("named", "RT1", null);
		VWFTransaction tx = new VWFTransaction();
		List ids = TaskManager.getInstance().createTask("Extra", open(pid).getActivityinstanceid(),
				Collections.singletonList("rt_extra"), null, null, tx);
		// Committed before the read-back, which goes through the manager rather than this
		// transaction.
		tx.commit();
		assertEquals("Extra", TaskManager.getInstance().getTaskById((String) ids.get(0)).getTaskname());
	}

	@Test
	public void aTaskIsMadeOnAnActivityThatIsNeitherManualNorSubProcess() throws Exception {
		String pid = client.createAndStartProcessInstance("join task", "RT6", null);
		List performers = Collections.singletonList("rt_j");
		VWFTransaction tx = new VWFTransaction();
		// A join activity instance is made directly, with a performer, to show that createTask
		// accepts an activity that is neither manual nor a sub-process.
		String join = ActivityInstanceManager.getInstance().createNewActivityInstance(
				ActivityManager.getInstance().getActivityById("RT6_JOIN"), pid, performers, tx);
		List ids = TaskManager.getInstance().createTask("Join", join, performers, null, null, tx);
		tx.commit();
		assertEquals(1, ids.size());
		assertEquals(join, TaskManager.getInstance().getTaskById((String) ids.get(0)).getActivityinstanceid());
	}

	@Test
	public void anExpiredTaskIsRefused() throws Exception {
		String pid = client.createAndStartProcessInstance("expired", "RT1", null);
		Task task = open(pid);
		// The past deadline is written by plain SQL, so SynCache.syn refreshes the engine's copy
		// of the task row; without it, completion could see the old deadline.
		execute("UPDATE TWFTASK SET DEADLINE = '2000-01-01' WHERE TASKID = ?", task.getTaskid());
		SynCache.syn("TWFTASK", task.getTaskid());
		try {
			client.completedTask(task.getTaskid(), "rt_a");
			fail("an expired task was completed");
		} catch (CompletedTaskException e) {
			assertEquals("1", open(pid).getStatus());
		}
	}
}
