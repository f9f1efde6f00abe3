/*
 * Checks how DurationManager turns a duration, unit and deadline mode into a deadline string, how
 * holiday rows change work-day counting, and how a task deadline taken from its activity is judged
 * expired. The deadline helper passes unsaved Activity objects straight to getDeadLine. The last
 * two tests instead change DU_A1 in the database, push that row into the cache with SynCache and
 * read the task the engine creates.
 */
package cn.com.garvanix.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.garvanix.workflow.db.model.Activity;
import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.wapi.DurationManager;
import cn.com.garvanix.workflow.wapi.SynCache;
import cn.com.garvanix.workflow.wapi.TaskManager;
import cn.com.garvanix.workflow.wapi.WFClient;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 15: deadlines by unit and mode, holidays, expired tasks. */
public class DurationTest extends EngineTestSupport {

	/**
	 * One shared manager; setHolidaysToDB writes through it to TWFHOLIDAYS, which later calls then
	 * read.
	 */
	private final DurationManager durations = DurationManager.getInstance();

	@BeforeClass
	public static void definitions() throws Exception {
		process("DU", null, new String[] { "2", "du_a" });
		define();
	}

	/**
	 * Only duration, unit and mode are set; begin is a date or date-time string, and the result
	 * comes back with unpadded month, day and time fields.
	 */
	private String deadline(String duration, String unit, String mode, String begin) {
		Activity activity = new Activity();
		activity.setDuration(duration);
		activity.setDurationunit(unit);
		activity.setDeadlinemode(mode);
		return durations.getDeadLine(activity, begin);
	}

	@Test
	public void deadlinesByUnit() throws Exception {
		// 2025-12-01 is a Monday; December 2025 has no TWFHOLIDAYS row, so weekends are the holidays
		assertEquals("2025-12-4", deadline("3", "2", "1", "2025-12-01"));
		// Mode 2 skips weekends: from Monday the 1st, the 2nd to the 5th are four work days and
		// Monday the 8th is the fifth; mode 1 above counts plain days, 1 plus 3 giving the 4th.
		assertEquals("2025-12-8", deadline("5", "2", "2", "2025-12-01"));
		// Unit 3 with 2 lands fourteen days on, the 15th.
		assertEquals("2025-12-15", deadline("2", "3", "1", "2025-12-01"));
		assertEquals("2026-1-1", deadline("1", "4", "1", "2025-12-01"));
		assertEquals("2026-12-1", deadline("1", "6A", "1", "2025-12-01"));
		// Unit 1 adds hours to the time part, 10:30 plus 5 giving 15:30, and seconds print as a
		// single 0.
		assertEquals("2025-12-1 15:30:0", deadline("5", "1", "1", "2025-12-01 10:30:00"));
	}

	@Test
	public void workDaysFollowTheHolidaysTable() throws Exception {
		// 2027-03-01 is a Monday: the 2nd is a holiday, the weekend of the 6th and 7th is not
		durations.setHolidaysToDB("2027", "3", "31", new String[] { "2" });
		// With a March 2027 row, only day 2 is a holiday: the 3rd, 4th and 5th make three work
		// days.
		assertEquals("2027-3-5", deadline("3", "2", "2", "2027-03-01"));
		// Six work days run from the 3rd to the 8th, counting the weekend of the 6th and 7th,
		// because the row lists only the 2nd.
		assertEquals("2027-3-8", deadline("6", "2", "2", "2027-03-01"));
	}

	@Test
	public void setHolidaysToDBGivesItsConnectionBack() throws Exception {
		// Twelve calls in a row must each return 1; by the test's name, each call has to give its
		// connection back for the later ones to keep working.
		for (int i = 0; i < 12; i++)
			assertEquals(1, durations.setHolidaysToDB("2027", "4", "30", new String[] { "1", "5" }));
		// Column D5 holds day 5 of the month, one of the days passed in.
		assertEquals("1", value("SELECT D5 FROM TWFHOLIDAYS WHERE YEAR = 2027 AND MONTH = 4"));
	}

	@Test
	public void anHourDeadlineReachesTheTaskAndExpires() throws Exception {
		// The change is made in the database, so SynCache.syn must copy this row into the cache
		// before the engine reads DU_A1.
		execute("UPDATE TWFACTIVITIES SET DURATION = '2', DURATIONUNIT = '1', DEADLINEMODE = '1' WHERE ACTIVITYID = 'DU_A1'");
		SynCache.syn("TWFACTIVITIES", "DU_A1");
		String pid = new WFClient().createAndStartProcessInstance("hours", "DU", null);
		Task task = (Task) TaskManager.getInstance().getTasksByProcessInstanceId(pid).get(0);
		Date deadline = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(task.getDeadline());
		// The deadline is now plus two hours; elapsed test time and integer division bring the
		// remaining minutes to just under 120, and 110 leaves room for a slow run.
		long minutes = (deadline.getTime() - System.currentTimeMillis()) / 60000;
		assertTrue(task.getDeadline(), minutes > 110 && minutes <= 120);
		assertFalse(TaskManager.getInstance().isTaskExpired(task.getTaskid()));
		// A past deadline written directly must be synced into the cache before isTaskExpired sees
		// it.
		execute("UPDATE TWFTASK SET DEADLINE = '2020-1-1 8:0:0' WHERE TASKID = ?", task.getTaskid());
		SynCache.syn("TWFTASK", task.getTaskid());
		assertTrue(TaskManager.getInstance().isTaskExpired(task.getTaskid()));
	}

	@Test
	public void aDayDeadlineLastsTheWholeDay() throws Exception {
		execute("UPDATE TWFACTIVITIES SET DURATION = '1', DURATIONUNIT = '2', DEADLINEMODE = '1' WHERE ACTIVITYID = 'DU_A1'");
		SynCache.syn("TWFACTIVITIES", "DU_A1");
		String pid = new WFClient().createAndStartProcessInstance("days", "DU", null);
		Task task = (Task) TaskManager.getInstance().getTasksByProcessInstanceId(pid).get(0);
		// A date with no time, today in the same unpadded format, must not count as expired before
		// the day ends.
		execute("UPDATE TWFTASK SET DEADLINE = ? WHERE TASKID = ?", new SimpleDateFormat("yyyy-M-d").format(new Date()), task.getTaskid());
		SynCache.syn("TWFTASK", task.getTaskid());
		assertFalse(TaskManager.getInstance().isTaskExpired(task.getTaskid()));
	}
}
