package cn.com.garvanix.workflow;

import static org.junit.Assert.assertEquals;

import cn.com.garvanix.workflow.db.DBConnection;
import cn.com.garvanix.workflow.db.DBHelper;
import cn.com.garvanix.workflow.db.datamodel.DataLoadProperties;
import cn.com.garvanix.workflow.db.model.Task;
import cn.com.garvanix.workflow.graph.exe.ExecutionContext;
import cn.com.garvanix.workflow.wapi.CacheFreshManager;
import cn.com.garvanix.workflow.wapi.IAction;
import cn.com.garvanix.workflow.wapi.TaskManager;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helpers: rows in the stand-in database, the engine started as a caller starts it, and a
 * process callback class that records its calls.
 */
public abstract class EngineTestSupport {

	/** Runs the statements, then starts the engine (once) and reloads the cache from the database. */
	protected static void define(String... statements) throws SQLException {
		execute(statements);
		DataLoadProperties.getInstance().init();
		CacheFreshManager.getInstance().loadDBdataToCache();
	}

	protected static void execute(String... statements) throws SQLException {
		Connection conn = DBConnection.getConnection();
		try {
			Statement st = conn.createStatement();
			for (int i = 0; i < statements.length; i++)
				st.execute(statements[i]);
		} finally {
			conn.close();
		}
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

	protected static String value(String sql) {
		return DBHelper.getInstance().getSingleValueFromSQL(sql);
	}

	/** A start node, manual activities in a row, each for the given performer (type, code), and an end node. */
	protected static String[] process(String id, String callback, String[]... manual) {
		List sql = new ArrayList();
		sql.add("INSERT INTO TWFPROCESSES(PROCESSID, CALLBACKCLASS) VALUES('" + id + "', " + quote(callback) + ")");
		sql.add(activity(id + "_S", id, "8", null));
		sql.add(activity(id + "_E", id, "9", null));
		String from = id + "_S";
		for (int i = 0; i < manual.length; i++) {
			String act = id + "_A" + (i + 1);
			sql.add(activity(act, id, "2", "1"));
			sql.add(performer(act, id, manual[i][0], manual[i][1]));
			sql.add(transition(from + act, id, from, act, null));
			from = act;
		}
		sql.add(transition(from + id + "_E", id, from, id + "_E", null));
		return (String[]) sql.toArray(new String[0]);
	}

	protected static String activity(String id, String process, String type, String taskmode) {
		return "INSERT INTO TWFACTIVITIES(ACTIVITYID, PROCESSID, NAME, TYPE, TASKMODE) VALUES('" + id + "', '"
				+ process + "', '" + id + "', '" + type + "', " + quote(taskmode) + ")";
	}

	protected static String transition(String id, String process, String from, String to, String expression) {
		return "INSERT INTO TWFTRANSITIONS(TRANSITIONID, PROCESSID, FROMID, TOID, TYPE, EXPRESSION) VALUES('" + id
				+ "', '" + process + "', '" + from + "', '" + to + "', '" + (expression == null ? "0" : "1") + "', "
				+ quote(expression) + ")";
	}

	protected static String performer(String activity, String process, String type, String code) {
		return "INSERT INTO TWFPERFORMERS(ACTIVITYID, PROCESSID, PERFORMERTYPE, PERFORMERCODE) VALUES('" + activity
				+ "', '" + process + "', '" + type + "', " + quote(code) + ")";
	}

	private static String quote(String v) {
		return v == null ? "NULL" : "'" + v.replace("'", "''") + "'";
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
