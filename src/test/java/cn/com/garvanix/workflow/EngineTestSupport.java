package cn.com.garvanix.workflow;

import static org.junit.Assert.assertEquals;

import cn.com.garvanix.workflow.db.DBConnection;
import cn.com.garvanix.workflow.db.datamodel.DataLoadProperties;
import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;
import cn.com.garvanix.workflow.wapi.CacheFreshManager;
import cn.com.garvanix.workflow.wapi.IAction;
import cn.com.garvanix.workflow.wapi.TaskManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helpers: rows in the stand-in database, the engine started as a caller starts it, and a
 * process callback class that records its calls.
 */
public abstract class EngineTestSupport {

	/** Runs the statements, then starts the engine (once) and reloads the cache from the database. */
	protected static void define(String... statements) throws SQLException {
		for (int i = 0; i < statements.length; i++)
			execute(statements[i]);
		DataLoadProperties.getInstance().init();
		CacheFreshManager.getInstance().loadDBdataToCache();
	}

	/** Runs one statement with its values bound to its parameters. */
	protected static void execute(String sql, Object... params) throws SQLException {
		Connection conn = DBConnection.getConnection();
		try {
			prepare(conn, sql, params).execute();
		} finally {
			conn.close();
		}
	}

	private static PreparedStatement prepare(Connection conn, String sql, Object[] params) throws SQLException {
		PreparedStatement st = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			st.setObject(i + 1, params[i]);
		return st;
	}

	/** The tasks of an instance in the given status. */
	protected static List tasks(String pid, String status) {
		List result = new ArrayList();
		List all = TaskManager.getInstance().getTasksByProcessInstanceId(pid);
		for (int i = 0; i < all.size(); i++)
			if (status.equals(((Task) all.get(i)).getStatus()))
				result.add(all.get(i));
		return result;
	}

	/** The one open (status 1) task of an instance. */
	protected static Task open(String pid) {
		List open = tasks(pid, "1");
		assertEquals(1, open.size());
		return (Task) open.get(0);
	}

	protected static String activityOf(Task task) {
		return TaskManager.getInstance().getActivityByTaskId(task.getTaskid()).getActivityid();
	}

	/** The first column of the first row as text, or null. */
	protected static String value(String sql, Object... params) throws SQLException {
		Connection conn = DBConnection.getConnection();
		try {
			ResultSet rs = prepare(conn, sql, params).executeQuery();
			Object v = rs.next() ? rs.getObject(1) : null;
			return v == null ? null : v.toString();
		} finally {
			conn.close();
		}
	}

	/** A start node, manual activities in a row, each for the given performer (type, code), and an end node. */
	protected static void process(String id, String callback, String[]... manual) throws SQLException {
		execute("INSERT INTO TWFPROCESSES(PROCESSID, CALLBACKCLASS) VALUES(?, ?)", id, callback);
		activity(id + "_S", id, "8", null);
		activity(id + "_E", id, "9", null);
		String from = id + "_S";
		for (int i = 0; i < manual.length; i++) {
			String act = id + "_A" + (i + 1);
			activity(act, id, "2", "1");
			performer(act, id, manual[i][0], manual[i][1]);
			transition(from + act, id, from, act, null);
			from = act;
		}
		transition(from + id + "_E", id, from, id + "_E", null);
	}

	protected static void activity(String id, String process, String type, String taskmode) throws SQLException {
		execute("INSERT INTO TWFACTIVITIES(ACTIVITYID, PROCESSID, NAME, TYPE, TASKMODE) VALUES(?, ?, ?, ?, ?)", id,
				process, id, type, taskmode);
	}

	protected static void transition(String id, String process, String from, String to, String expression)
			throws SQLException {
		execute("INSERT INTO TWFTRANSITIONS(TRANSITIONID, PROCESSID, FROMID, TOID, TYPE, EXPRESSION) VALUES(?, ?, ?, ?, ?, ?)",
				id, process, from, to, expression == null ? "0" : "1", expression);
	}

	protected static void performer(String activity, String process, String type, String code) throws SQLException {
		execute("INSERT INTO TWFPERFORMERS(ACTIVITYID, PROCESSID, PERFORMERTYPE, PERFORMERCODE) VALUES(?, ?, ?, ?)",
				activity, process, type, code);
	}

	/** A process or activity callback class that records which hooks ran. */
	public static class RecordingAction implements IAction {
		public static final List CALLS = new ArrayList();

		private void record(String hook) {
			CALLS.add(hook);
		}

		public void leaveNode(ExecutionContext c) { record("leaveNode"); }
		public void beforeEnterNode(ExecutionContext c) { record("beforeEnterNode"); }
		public void afterEnterNode(ExecutionContext c) { record("afterEnterNode"); }
		public void beforeCreateProcess(ExecutionContext c) { record("beforeCreateProcess"); }
		public void afterCreateProcess(ExecutionContext c) { record("afterCreateProcess"); }
		public void beforeStartProcess(ExecutionContext c) { record("beforeStartProcess"); }
		public void afterStartProcess(ExecutionContext c) { record("afterStartProcess"); }
		public void beforeCompletedTask(ExecutionContext c) { record("beforeCompletedTask"); }
		public void afterCompletedTask(ExecutionContext c) { record("afterCompletedTask"); }
	}
}
