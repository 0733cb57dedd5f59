package it.codegen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

/**
 * The host's part for the tests: writes server.conf (each test class runs in its own JVM) and
 * builds the stand-in databases from the shipped schema files.
 */
public class TestSupport {

	public static File dir;

	/**
	 * Writes server.conf with the stand-in pools and the given key/value pairs, and points
	 * tbx.config.path at it. Creates the ORACLE schema.
	 */
	public static File serverConf(String... keyValues) throws Exception {
		dir = Files.createTempDirectory("backend").toFile();
		String db = dir.getName().replaceAll("\\W", "");
		Properties props = new Properties();
		props.setProperty("ORACLE.0.DB_URL", "jdbc:hsqldb:mem:ora" + db + ";sql.syntax_ora=true;sql.avg_scale=10");
		props.setProperty("ORACLE.0.DB_USER", "SA");
		props.setProperty("ORACLE.0.DB_PASSWORD", "");
		props.setProperty("MYSQL.1.DB_URL", "jdbc:hsqldb:mem:stat" + db + ";sql.syntax_mys=true");
		props.setProperty("MYSQL.1.DB_USER", "SA");
		props.setProperty("MYSQL.1.DB_PASSWORD", "");
		for (int i = 0; i < keyValues.length; i += 2) {
			props.setProperty(keyValues[i], keyValues[i + 1]);
		}
		File conf = new File(dir, "server.conf");
		try (FileOutputStream out = new FileOutputStream(conf)) {
			props.store(out, null);
		}
		System.setProperty("tbx.config.path", conf.getPath());
		System.setProperty("tbx.log.path", dir.getPath());
		runScript(OracleDB.getConnection(), "oracle-schema.sql");
		return conf;
	}

	/**
	 * Runs a schema file of src/main/resources; statements end with a semicolon.
	 */
	public static void runScript(Connection con, String resource) throws Exception {
		try (InputStream in = TestSupport.class.getClassLoader().getResourceAsStream(resource); Statement st = con.createStatement()) {
			String script = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^\\s*--.*$", "");
			for (String sql : script.split(";")) {
				if (sql.trim().length() > 0) {
					st.execute(sql);
				}
			}
		}
		finally {
			con.close();
		}
	}

	/**
	 * Runs one statement with parameters on the ORACLE pool.
	 */
	public static int exec(String sql, Object... params) throws SQLException {
		try (Connection con = OracleDB.getConnection(); PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			return ps.executeUpdate();
		}
	}

	/**
	 * Creates the stat tables on the MYSQL pool, then runs the given statements there.
	 */
	public static void statSchema(String... statements) throws Exception {
		runScript(CGConnectionPoolFactory.getCGConnectionPool("MYSQL", 1).getConnection(), "stat-schema-mysql.sql");
		try (Connection con = CGConnectionPoolFactory.getCGConnectionPool("MYSQL", 1).getConnection(); Statement st = con.createStatement()) {
			for (String sql : statements) {
				st.execute(sql);
			}
		}
	}

	/**
	 * The rows of a query on the ORACLE pool, or on the MYSQL pool when stat is true.
	 */
	public static List<Object[]> rows(boolean stat, String sql, Object... params) throws SQLException {
		List<Object[]> rows = new ArrayList<Object[]>();
		try (Connection con = stat ? CGConnectionPoolFactory.getCGConnectionPool("MYSQL", 1).getConnection() : OracleDB.getConnection();
				PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					Object[] row = new Object[rs.getMetaData().getColumnCount()];
					for (int i = 0; i < row.length; i++) {
						row[i] = rs.getObject(i + 1);
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}

	/**
	 * Waits up to twenty seconds for the condition; false when it never held.
	 */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(50);
		}
		return true;
	}

	public static void service(int id, String code) throws SQLException {
		exec("INSERT INTO sys_services (service_id, code) VALUES (?, ?)", id, code);
	}

	public static void config(int serviceId, String code, String value) throws SQLException {
		exec("INSERT INTO sys_configurations (service_id, code, value) VALUES (?, ?, ?)", serviceId, code, value);
	}
}
