/*
 * Checks the definition-side managers against one set of rows built once for the class: process DF
 * (a user activity, then a role activity), process OE with OldEngineAction as its callback, and a
 * loose transition. The tests cover delegation, user and role lookups, graph navigation, cache
 * reload and OE's row rewrites. Some tests write to these shared rows, such as renaming DF_E, and
 * those changes remain for any test that runs later.
 */
package cn.com.garvanix.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.garvanix.workflow.db.datamodel.DataCache;
import cn.com.garvanix.workflow.db.model.Activity;
import cn.com.garvanix.workflow.db.model.Performer;
import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.db.model.WFTransition;
import cn.com.garvanix.workflow.wapi.ActivityManager;
import cn.com.garvanix.workflow.wapi.CacheFreshManager;
import cn.com.garvanix.workflow.wapi.DevolveOnManager;
import cn.com.garvanix.workflow.wapi.OldEngineAction;
import cn.com.garvanix.workflow.wapi.ProcessManager;
import cn.com.garvanix.workflow.wapi.TaskManager;
import cn.com.garvanix.workflow.wapi.TransitionManager;
import cn.com.garvanix.workflow.wapi.UserManager;
import cn.com.garvanix.workflow.wapi.WFClient;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 16 to 19 and 21: delegation, people, definition lookups, cache refresh, OldEngineAction. */
public class DefinitionsTest extends EngineTestSupport {

	/**
	 * JUnit builds a new test object for each test method, so each test gets its own client.
	 */
	private final WFClient client = new WFClient();

	@BeforeClass
	public static void definitions() throws Exception {
		// Builds DF_S, DF_A1 (performer type 2, user df_a), DF_A2 (performer type 1, role DF_ROLE)
		// and DF_E, joined by transitions whose ids are the two activity ids side by side.
		process("DF", null, new String[] { "2", "df_a" }, new String[] { "1", "DF_ROLE" });
		// OE_A1 gets a performer of type 8 with code oe_var;
		// oldEngineActionRewritesPerformersAndExpressions later expects this row rewritten.
		process("OE", OldEngineAction.class.getName(), new String[] { "8", "oe_var" });
		// a transition not yet drawn to any activity
		transition("DF_DRAFT", "DF", "DF_DRAFT_FROM", null, null);
		// The 'days=3' description on OE's A1-to-end transition is the input that later shows up
		// as an expression; the TEUSER and TEUSERROLE rows feed userLookups and DF_A2's
		// candidates.
		define("UPDATE TWFTRANSITIONS SET DESCRIPTION = 'days=3' WHERE TRANSITIONID = 'OE_A1OE_E'",
				"INSERT INTO TEUSER(USERCODE, USERNAME) VALUES('df_a', 'Alice')",
				"INSERT INTO TEUSERROLE(ROLECODE, USERCODE) VALUES('DF_ROLE', 'df_b')",
				"INSERT INTO TEUSERROLE(ROLECODE, USERCODE) VALUES('DF_ROLE', 'df_c')");
		// Role membership is read here, after the TEUSERROLE rows exist, so getUserCodeFromRole
		// sees df_b and df_c.
		UserManager.getInstance().initRoleContainer();
	}

	/**
	 * Each entry is a task's status followed by its candidate string, such as "1|df_d|"; sorting
	 * makes the comparison independent of the order in which tasks come back.
	 */
	private List statuses(String pid) {
		List result = new ArrayList();
		List tasks = TaskManager.getInstance().getTasksByProcessInstanceId(pid);
		for (int i = 0; i < tasks.size(); i++)
			result.add(((Task) tasks.get(i)).getStatus() + ((Task) tasks.get(i)).getCandidates());
		java.util.Collections.sort(result);
		return result;
	}

	@Test
	public void delegationAddUseAndRemove() throws Exception {
		DevolveOnManager devolve = DevolveOnManager.getInstance();
		// A null third argument is accepted here, and the returned id is what removeDevolveOn
		// needs later.
		String id = devolve.addDevolveOn("df_a", "df_d", null);
		assertEquals("df_d", devolve.getDevolveOn("DF", "df_a"));
		String pid = client.createAndStartProcessInstance("delegated", "DF", null);
		// With the delegation active, DF_A1 yields a status 1 task for df_d and a status 5 task
		// for df_a; sorting puts "1..." before "5...".
		assertEquals(Arrays.asList("1|df_d|", "5|df_a|"), statuses(pid));
		devolve.removeDevolveOn(id);
		assertFalse(devolve.isDevolveOn("DF", "df_a"));
		assertEquals("0", value("SELECT COUNT(*) FROM TWFDEVOLVEON WHERE ID = ?", id));
		// After removal, a fresh instance gives df_a the one open task directly.
		assertEquals(Arrays.asList("1|df_a|"), statuses(client.createAndStartProcessInstance("own", "DF", null)));
	}

	@Test
	public void aRefusedDelegationChangeIsReported() throws Exception {
		DevolveOnManager devolve = DevolveOnManager.getInstance();
		try {
			// The test passes only if SQLException is thrown; the empty catch accepts it, and any
			// other exception fails the test.
			devolve.removeDevolveOn("df_unknown");
			fail("an unknown delegation was removed");
		} catch (SQLException e) {
		}
		try {
			// A null delegating user must also end in SQLException, not in a stored row.
			devolve.addDevolveOn(null, "df_d", null);
			fail("a delegation with no delegating user was added");
		} catch (SQLException e) {
		}
	}

	@Test
	public void userLookups() throws Exception {
		UserManager users = UserManager.getInstance();
		assertEquals("Alice", users.getUsernameByUsercode("df_a"));
		// df_zz has no TEUSER row, and the lookup falls back to the code itself instead of null.
		assertEquals("df_zz", users.getUsernameByUsercode("df_zz"));
		assertEquals(Arrays.asList("df_b", "df_c"), users.getUserCodeFromRole("DF_ROLE"));
		assertEquals("|df_b|df_c|", users.getUserCodeStringFromRole("DF_ROLE"));
		assertTrue(users.isUserCodeInCandiate("df_c", "|df_b|df_c|"));
		// "df_" is a prefix of df_b and df_c but not a whole candidate between signs, so it must
		// not match.
		assertFalse(users.isUserCodeInCandiate("df_", "|df_b|df_c|"));
		// A one-candidate string turns back into the bare user code.
		assertEquals("df_b", users.changedCandidateToUsercode("|df_b|"));
	}

	@Test
	public void definitionLookups() throws Exception {
		assertEquals("DF_S", ProcessManager.getInstance().getStartActivity("DF").getActivityid());
		assertEquals("DF_A1", ProcessManager.getInstance().getFirstActivity("DF").getActivityid());
		// Four activities: DF_S, DF_E, DF_A1, DF_A2; the draft transition adds none.
		assertEquals(4, ProcessManager.getInstance().getAllActivitiesByProcessId("DF").size());
		assertEquals("|df_b|df_c|", ActivityManager.getInstance().getPerformersOfStrings("DF_A2"));
		// DF_A2's only incoming transition starts at DF_A1.
		assertEquals(Arrays.asList("DF_A1"), ActivityManager.getInstance().getInActivitiesId("DF_A2"));
		// DF_A1 has exactly one outgoing transition, DF_A1DF_A2, so index 0 is that one.
		WFTransition out = (WFTransition) ActivityManager.getInstance().getOutTransitions("DF_A1").get(0);
		assertEquals("DF_A2", TransitionManager.getInstance().getToActivityByTransitionId(out.getTransitionid()).getActivityid());
		assertEquals("DF_A1", TransitionManager.getInstance().getFromActivityIdByTransitionId(out.getTransitionid()));
		assertEquals(1, TransitionManager.getInstance().getInTransitions("DF_A2").size());
	}

	@Test
	public void aChangedRowShowsAfterTheCacheIsReloaded() throws Exception {
		// A direct SQL change bypasses the cache, so the next lookup still returns the name the
		// activity helper stored, which is the id.
		execute("UPDATE TWFACTIVITIES SET NAME = 'Renamed' WHERE ACTIVITYID = 'DF_E'");
		assertEquals("DF_E", ActivityManager.getInstance().getActivityById("DF_E").getName());
		// Reloading just this table is enough for the new name to show.
		CacheFreshManager.getInstance().loadTableDataToCache("TWFACTIVITIES");
		assertEquals("Renamed", ActivityManager.getInstance().getActivityById("DF_E").getName());
	}

	@Test
	public void oldEngineActionRewritesPerformersAndExpressions() throws Exception {
		// Only creating, not starting, an OE instance is needed for the rewrites checked below, in
		// both the database and the cache.
		client.createProcessInstance("old", "OE", null);
		assertEquals("4", value("SELECT PERFORMERTYPE FROM TWFPERFORMERS WHERE ACTIVITYID = 'OE_A1'"));
		assertEquals("$V{days}=3", value("SELECT EXPRESSION FROM TWFTRANSITIONS WHERE TRANSITIONID = 'OE_A1OE_E'"));
		// The cache entry must match the database row, so later engine lookups see type 4 without
		// a full reload.
		assertEquals("4", ((Performer) DataCache.getCacheById("TWFPERFORMERS", "OE_A1")).getPerformertype());
		assertEquals("$V{days}=3", TransitionManager.getInstance().getTransitionIdByTransitionId("OE_A1OE_E").getExpression());
	}
}
