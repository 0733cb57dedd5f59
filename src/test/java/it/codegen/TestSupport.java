package it.codegen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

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

	public static void service(int id, String code) throws SQLException {
		exec("INSERT INTO sys_services (service_id, code) VALUES (?, ?)", id, code);
	}

	public static void config(int serviceId, String code, String value) throws SQLException {
		exec("INSERT INTO sys_configurations (service_id, code, value) VALUES (?, ?, ?)", serviceId, code, value);
	}
}
