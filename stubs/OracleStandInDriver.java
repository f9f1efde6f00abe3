/*
 * Stand-in for the Oracle server, which can't be had here. A JDBC driver for URLs
 * "jdbc:oracle-stand-in:<rest>": it opens H2 (run in Oracle mode by <rest>) at "jdbc:<rest>"
 * and hands every call to it. The one change: H2 has no START WITH ... CONNECT BY, so a query
 *   SELECT <cols> FROM <table> <alias> START WITH <cond> CONNECT BY PRIOR <a> = <b> [AND <more>]
 * runs as the equivalent recursive query: the rows meeting <cond>, then, again and again, every
 * row whose <b> equals the <a> of a row already found and that meets <more>. A row is not taken
 * twice on one path, so a cycle ends. Nothing else is rewritten.
 */
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleStandInDriver implements Driver {

	private static final String PREFIX = "jdbc:oracle-stand-in:";

	private static final Pattern CONNECT_BY = Pattern.compile("(?is)\\s*SELECT\\s+(.+?)\\s+FROM\\s+(\\w+)\\s+(\\w+)"
			+ "\\s+START\\s+WITH\\s+(.+?)\\s+CONNECT\\s+BY\\s+PRIOR\\s+(\\S+?)\\s*=\\s*(\\S+?)(?:\\s+AND\\s+(.+?))?\\s*");

	static {
		try {
			DriverManager.registerDriver(new OracleStandInDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		return (Connection) handOn(DriverManager.getConnection("jdbc:" + url.substring(PREFIX.length()), info),
				Connection.class);
	}

	/** Hands every call to target, with the SQL of execute*, prepare* and addBatch calls rewritten. */
	private static Object handOn(final Object target, Class type) {
		return Proxy.newProxyInstance(OracleStandInDriver.class.getClassLoader(), new Class[] { type },
				(proxy, method, args) -> {
					String name = method.getName();
					if (args != null && args.length > 0 && args[0] instanceof String
							&& (name.startsWith("execute") || name.startsWith("prepare") || name.equals("addBatch")))
						args[0] = rewrite((String) args[0]);
					try {
						Object result = method.invoke(target, args);
						return name.equals("createStatement") ? handOn(result, Statement.class) : result;
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}

	static String rewrite(String sql) {
		Matcher m = CONNECT_BY.matcher(sql);
		if (!m.matches())
			return sql;
		String table = m.group(2) + " " + m.group(3);
		String rowId = m.group(3) + "._ROWID_";
		String more = m.group(7) == null ? "" : " AND (" + m.group(7) + ")";
		return "WITH RECURSIVE CONNECT_BY_ROWS(R, A, P) AS (SELECT " + rowId + ", " + m.group(5)
				+ ", CAST('/' || " + rowId + " || '/' AS VARCHAR(1000000)) FROM " + table + " WHERE " + m.group(4)
				+ " UNION ALL SELECT " + rowId + ", " + m.group(5) + ", CONNECT_BY_ROWS.P || " + rowId + " || '/' FROM "
				+ table + ", CONNECT_BY_ROWS WHERE " + m.group(6) + " = CONNECT_BY_ROWS.A" + more
				+ " AND LOCATE('/' || " + rowId + " || '/', CONNECT_BY_ROWS.P) = 0)"
				+ " SELECT " + m.group(1) + " FROM " + table + " WHERE " + rowId + " IN (SELECT R FROM CONNECT_BY_ROWS)";
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
