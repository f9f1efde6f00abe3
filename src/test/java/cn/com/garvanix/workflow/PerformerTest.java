/*
 * Checks process variables, the ways an activity's performers are resolved, and branch conditions
 * that read a business table, against definitions built once in definitions(). PF holds five
 * performer entries, which the tests read as PF_A1 to PF_A5. PFF and PFN each leave their first
 * activity by one of two complementary conditions on a PF_ORDER field, looked up by the instance
 * id stored in FLOW_INID. Each test makes its own instance, but all rely on the role rows, the
 * variable default and the table created at class setup.
 */
package cn.com.garvanix.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.garvanix.workflow.db.model.Performer;
import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.exception.CalculateExpressionException;
import cn.com.garvanix.workflow.exception.CompletedTaskException;
import cn.com.garvanix.workflow.graph.transition.expression2.form.SimpleFormExpression;
import cn.com.garvanix.workflow.wapi.ActivityManager;
import cn.com.garvanix.workflow.wapi.CacheFreshManager;
import cn.com.garvanix.workflow.wapi.TaskManager;
import cn.com.garvanix.workflow.wapi.UserManager;
import cn.com.garvanix.workflow.wapi.VariableManager;
import cn.com.garvanix.workflow.wapi.WFClient;
import cn.com.garvanix.workflow.wapi.impl.performer.PerformerToUserCode;
import cn.com.garvanix.workflow.wapi.impl.performer.expression.CalculatedPerformer;
import cn.com.garvanix.workflow.wapi.impl.performer.expression.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 5, 17 and 20: process variables, performer resolution, form conditions. */
public class PerformerTest extends EngineTestSupport {

	private final WFClient client = new WFClient();

	@BeforeClass
	public static void definitions() throws Exception {
		// Each pair is a performer type and a code. The tests expect type 1 to expand the role
		// PF_ROLE, 2 to name a user, 3 to evaluate an expression and 4 to read a process variable.
		// For the expression, PF_ROLE gives pf_a and pf_b, AND with pf_b keeps pf_b, and OR with
		// pf_c adds pf_c, which is the pf_b, pf_c list asserted later.
		process("PF", null, new String[] { "1", "PF_ROLE" }, new String[] { "2", "pf_u" },
				new String[] { "3", "$R{PF_ROLE} and $P{pf_b} or $P{pf_c}" }, new String[] { "4", "approvers" },
				new String[] { "4", "group" });
		// PFF: A1 -> $F{AMOUNT} > 100 -> BIG, else SMALL; AMOUNT is read from PF_ORDER
		process("PFF", null, new String[] { "2", "pf_u" });
		activity("PFF_BIG", "PFF", "2", "1");
		performer("PFF_BIG", "PFF", "2", "pf_big");
		activity("PFF_SMALL", "PFF", "2", "1");
		performer("PFF_SMALL", "PFF", "2", "pf_small");
		// The two conditions are complementary, so any numeric AMOUNT leaves A1 by exactly one
		// branch: 150 goes to BIG and 50 goes to SMALL.
		transition("PFF_T1", "PFF", "PFF_A1", "PFF_BIG", "$F{AMOUNT} > 100");
		transition("PFF_T2", "PFF", "PFF_A1", "PFF_SMALL", "$F{AMOUNT} <= 100");
		// PFN: A1 -> $F{NAME} = 'Li Ming' -> SAME, else OTHER; NAME is read from PF_ORDER
		process("PFN", null, new String[] { "2", "pf_u" });
		activity("PFN_SAME", "PFN", "2", "1");
		performer("PFN_SAME", "PFN", "2", "pf_same");
		activity("PFN_OTHER", "PFN", "2", "1");
		performer("PFN_OTHER", "PFN", "2", "pf_other");
		transition("PFN_T1", "PFN", "PFN_A1", "PFN_SAME", "$F{NAME} = 'Li Ming'");
		transition("PFN_T2", "PFN", "PFN_A1", "PFN_OTHER", "$F{NAME} != 'Li Ming'");
		// The direct A1-to-end transitions are deleted so that leaving A1 depends on the
		// conditions above. The TWFFORMCHECK rows name PF_ORDER as the table each A1 reads its $F
		// field from, and VARVALUETYPE decides how A4 and A5 turn a variable's value into users.
		define("INSERT INTO TEUSERROLE(ROLECODE, USERCODE) VALUES('PF_ROLE', 'pf_a')",
				"INSERT INTO TEUSERROLE(ROLECODE, USERCODE) VALUES('PF_ROLE', 'pf_b')",
				"INSERT INTO TWFVARIABLE(PROCESSID, NAME, INITIALVALUE) VALUES('PF', 'level', 'low')",
				"UPDATE TWFPERFORMERS SET VARVALUETYPE = '2' WHERE ACTIVITYID = 'PF_A4'",
				"UPDATE TWFPERFORMERS SET VARVALUETYPE = '1' WHERE ACTIVITYID = 'PF_A5'",
				"DELETE FROM TWFTRANSITIONS WHERE TRANSITIONID = 'PFF_A1PFF_E'",
				"INSERT INTO TWFFORMCHECK(ACTIVITYID, FIELDID, TABLENAME) VALUES('PFF_A1', 'AMOUNT', 'PF_ORDER')",
				"DELETE FROM TWFTRANSITIONS WHERE TRANSITIONID = 'PFN_A1PFN_E'",
				"INSERT INTO TWFFORMCHECK(ACTIVITYID, FIELDID, TABLENAME) VALUES('PFN_A1', 'NAME', 'PF_ORDER')",
				"CREATE TABLE PF_ORDER(FLOW_INID VARCHAR2(100), AMOUNT NUMBER(10), NAME VARCHAR2(100))");
		// Runs after the TEUSERROLE inserts so the role data it loads includes pf_a and pf_b; the
		// role, expression and group cases depend on it.
		UserManager.getInstance().initRoleContainer();
	}

	/**
	 * Sorts the returned list in place so the assertions don't depend on the order in which the
	 * engine gives performers.
	 */
	private List performers(String pid, String activity) throws Exception {
		List result = ActivityManager.getInstance().getPerformers(pid, activity);
		Collections.sort(result);
		return result;
	}

	@Test
	public void variablesAreSavedAndReadBack() throws Exception {
		String pid = client.createProcessInstance("vars", "PF", null);
		VariableManager variables = VariableManager.getInstance();
		assertEquals("low", variables.getVariableValue(pid, "level"));
		// Asks the cache with padded and differently cased ids; the assertion requires the lookup
		// to trim and ignore case.
		assertEquals("low", variables.getVariableInitialValueFromCache(" pf", "LEVEL "));
		Map values = new HashMap();
		values.put("level", "high");
		// The same map is saved twice. The final read and the single-row query both expect the
		// second save to replace the stored value, not add a row beside it.
		client.saveVariableValue(pid, values);
		values.put("level", "top");
		client.saveVariableValue(pid, values);
		assertEquals("top", variables.getVariableValue(pid, "level"));
		assertEquals("top", value("SELECT VALUE FROM TWFPROCESSINSTANCEDATA WHERE PROCESSINSTANCEID = ?", pid));
	}

	@Test
	public void performersByRoleUserExpressionAndVariable() throws Exception {
		String pid = client.createProcessInstance("performers", "PF", null);
		Map values = new HashMap();
		// A4 reads a bar-delimited list and yields each user. A5 reads a role code and, per the
		// assertion, returns the role's members as one joined string.
		values.put("approvers", "|pf_x|pf_y|");
		values.put("group", "PF_ROLE");
		client.saveVariableValue(pid, values);
		assertEquals(Arrays.asList("pf_a", "pf_b"), performers(pid, "PF_A1"));
		assertEquals(Arrays.asList("pf_u"), performers(pid, "PF_A2"));
		assertEquals(Arrays.asList("pf_b", "pf_c"), performers(pid, "PF_A3"));
		assertEquals(Arrays.asList("pf_x", "pf_y"), performers(pid, "PF_A4"));
		assertEquals(Arrays.asList("pf_a|pf_b"), performers(pid, "PF_A5"));
	}

	@Test
	public void expressionPerformersNeedNoInstance() throws Exception {
		// Loads the performer table into the cache first, because this lookup takes an activity id
		// and no instance; expression performers come back bar-wrapped.
		CacheFreshManager.getInstance().loadTableDataToCache("TWFPERFORMERS");
		assertEquals("|pf_b|pf_c|", ActivityManager.getInstance().getPerformersOfStrings("PF_A3"));
	}

	@Test
	public void aPerformerOfNoTypeAfterAUserGivesNoUsers() throws Exception {
		// One converter is reused: after it has yielded pf_u, a performer of type 0 must give an
		// empty list, so no earlier result may carry over.
		PerformerToUserCode convert = new PerformerToUserCode();
		Performer performer = new Performer();
		performer.setPerformertype("2");
		performer.setPerformercode("pf_u");
		convert.setPerformer(performer);
		assertEquals(Arrays.asList("pf_u"), convert.getUserCode());
		performer.setPerformertype("0");
		convert.setPerformer(performer);
		assertEquals(Collections.emptyList(), convert.getUserCode());
	}

	@Test
	public void includeKeepsTheOtherOperands() throws Exception {
		List result = new CalculatedPerformer(new Context("$P{pf_x} OR $P{pf_y} INCLUDE $P{pf_z}")).getPerformers();
		assertTrue(result.toString(), result.contains("pf_x"));
	}

	@Test
	public void formValueChoosesTheBranch() throws Exception {
		String pid = client.createAndStartProcessInstance("form", "PFF", null);
		// The business row is written before completion because the branch condition reads AMOUNT
		// from it; 150 is above 100, so the next task should reach pf_big.
		execute("INSERT INTO PF_ORDER(FLOW_INID, AMOUNT) VALUES(?, 150)", pid);
		client.completedTask(((Task) TaskManager.getInstance().getTasksByProcessInstanceId(pid).get(0)).getTaskid(), "pf_u");
		List tasks = TaskManager.getInstance().getUncompletedTasksByUserCode("pf_big");
		assertEquals(pid, ((Task) tasks.get(0)).getProcessinstanceid());
	}

	@Test
	public void formConditionsKeepQuotedSpacesAndNeedTwoSides() throws Exception {
		String pid = client.createAndStartProcessInstance("name", "PFN", null);
		// The name holds a space, so the quoted literal in the condition must be compared whole
		// rather than split on spaces.
		execute("INSERT INTO PF_ORDER(FLOW_INID, NAME) VALUES(?, ?)", pid, "Li Ming");
		client.completedTask(open(pid).getTaskid(), "pf_u");
		assertEquals("PFN_SAME", activityOf(open(pid)));
		SimpleFormExpression form = new SimpleFormExpression();
		assertTrue(form.getResult("PFN_A1", pid, "$F{NAME} = 'Li Ming'"));
		try {
			// A lone field with no operator and no second side has to raise
			// CalculateExpressionException rather than yield a result.
			form.getResult("PFN_A1", pid, "$F{NAME}");
			fail("an expression with no operator gave a result");
		} catch (CalculateExpressionException e) {
		}
	}

	@Test
	public void aRefusedCompletionLeavesTheTaskOpen() throws Exception {
		String pid = client.createAndStartProcessInstance("no row", "PFF", null);
		// With no PF_ORDER row the condition can't be evaluated, so completion is refused and the
		// same task must stay open. After a row with 50 is added, the retry takes the SMALL branch
		// because 50 is at most 100.
		Task fill = open(pid);
		try {
			client.completedTask(fill.getTaskid(), "pf_u");
			fail("completed with no business row");
		} catch (CompletedTaskException e) {
		}
		assertEquals(fill.getTaskid(), open(pid).getTaskid());
		execute("INSERT INTO PF_ORDER(FLOW_INID, AMOUNT) VALUES(?, 50)", pid);
		client.completedTask(fill.getTaskid(), "pf_u");
		assertEquals("PFF_SMALL", activityOf(open(pid)));
	}
}
