/*
 * Runs the main methods of the expression classes and of db ProcessTest with no arguments; this
 * passes as long as none of them throws. It then checks that every sequence rule compiles as a
 * regular expression, that a spaced expression validates, and that a spaced comparison evaluates
 * to true against a real instance variable.
 */
package cn.com.garvanix.workflow;

import static org.junit.Assert.assertTrue;

import cn.com.garvanix.workflow.db.ProcessTest;
import cn.com.garvanix.workflow.graph.transition.expression.Context;
import cn.com.garvanix.workflow.graph.transition.expression.ExpressionRules;
import cn.com.garvanix.workflow.graph.transition.expression.SimpleCalculator;
import cn.com.garvanix.workflow.graph.transition.expression.ValidExpression;
import cn.com.garvanix.workflow.graph.transition.expression2.CalculateComplexExpression;
import cn.com.garvanix.workflow.graph.transition.expression2.internal.FormatedExpression;
import cn.com.garvanix.workflow.graph.transition.expression2.internal.ValidatedExpression;
import cn.com.garvanix.workflow.wapi.WFClient;

import java.util.Iterator;
import java.util.regex.Pattern;

import org.junit.Test;

/** Job 22: the standalone expression evaluators and db/ProcessTest run their main. */
public class ExpressionsTest extends EngineTestSupport {

	@Test
	public void theMainsRun() throws Exception {
		// One empty array is shared by every main call.
		String[] none = new String[0];
		CalculateComplexExpression.main(none);
		FormatedExpression.main(none);
		ValidatedExpression.main(none);
		SimpleCalculator.main(none);
		ExpressionRules.main(none);
		ValidExpression.main(none);
		ProcessTest.main(none);
	}

	@Test
	public void rulesValidityAndSpacedComparisons() throws Exception {
		// Pattern.compile throws on a malformed rule, which fails the test.
		for (Iterator it = ExpressionRules.SEQUENCE_RULES.iterator(); it.hasNext();)
			Pattern.compile((String) it.next());
		// Spaces around = and a parenthesised clause are both expected to validate.
		assertTrue(new ValidExpression("$V{a} = '1' AND ($V{b} = '2')").isValid());

		process("EX", null, new String[] { "2", "ex_u" });
		// v1 starts as '9' for process EX; creating an instance is enough for getResult to find
		// it, and the instance is never started.
		define("INSERT INTO TWFVARIABLE(PROCESSID, NAME, INITIALVALUE) VALUES('EX', 'v1', '9')");
		String pid = new WFClient().createProcessInstance("ex", "EX", null);
		Context context = new Context();
		// Spaces around = are the case under test; with v1 at 9 the comparison must come out true.
		context.setExpression("$V{v1} = 9");
		assertTrue(new SimpleCalculator(context).getResult(pid));
	}
}
