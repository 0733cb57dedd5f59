/*
 * Checks how ServiceConfig merges configuration. Each key comes from the GENERAL service's rows,
 * is overridden by the named service's own rows, and is overridden again by a service.properties
 * file under the tbx.home directory when one exists. It also covers yes/true boolean parsing,
 * listener order on configChanged, and AppConfig reading a properties file. The setUp rows are
 * shared by every test of the class, and only GENERAL_CHANGED is modified by a test.
 */
package it.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class ServiceConfigTest {

	@BeforeClass
	public static void setUp() throws Exception {
		// Service id 1 is the general service and id 2 the one under test. KEY_BOTH exists under
		// both, so the precedence of the service row is visible.
		TestSupport.serverConf();
		TestSupport.service(1, ServiceConfig.SERVICE_GENERAL);
		TestSupport.service(2, "TEST_SERVICE");
		TestSupport.config(1, "KEY_BOTH", "general");
		TestSupport.config(2, "KEY_BOTH", "service");
		TestSupport.config(1, "GENERAL_ONLY", "g");
		TestSupport.config(1, "FLAG_YES", "yes");
		TestSupport.config(1, "FLAG_TRUE", "TRUE");
		TestSupport.config(1, "FLAG_ON", "on");
		TestSupport.config(1, "GENERAL_CHANGED", "old");
	}

	@Test
	public void serviceRowWinsOverGeneralAndGeneralFillsTheRest() throws Exception {
		ServiceConfig config = new ServiceConfig("TEST_SERVICE");
		config.loadConfigurations();
		assertEquals("service", config.getValue("KEY_BOTH"));
		assertEquals("g", config.getValue("GENERAL_ONLY"));
		// A key in neither the service rows nor the general rows raises AppConfigException instead
		// of returning null.
		try {
			config.getValue("MISSING");
			fail("a missing key must throw");
		}
		catch (AppConfigException expected) {
		}

		// a reload takes a changed GENERAL value, and the service's own row still wins
		TestSupport.exec("UPDATE sys_configurations SET value = ? WHERE code = ?", "new", "GENERAL_CHANGED");
		config.loadConfigurations();
		assertEquals("new", config.getValue("GENERAL_CHANGED"));
		assertEquals("service", config.getValue("KEY_BOTH"));
	}

	@Test
	public void servicePropertiesOverrideTheRows() throws Exception {
		File home = TestSupport.dir;
		try (FileWriter w = new FileWriter(new File(home, "service.properties"))) {
			w.write("KEY_BOTH=file\n");
		}
		// The property is set only around the load, then cleared in finally along with deleting
		// the file, so later loads in this JVM see the rows alone.
		System.setProperty("tbx.home", home.getPath());
		ServiceConfig config = new ServiceConfig("TEST_SERVICE");
		try (Connection con = OracleDB.getConnection()) {
			// This overload works on the caller's connection, which the try-with-resources closes
			// after loading.
			config.loadConfigurations(con);
		}
		finally {
			System.clearProperty("tbx.home");
			new File(home, "service.properties").delete();
		}
		assertEquals("file", config.getValue("KEY_BOTH"));
		// The file overrides only the keys it names, so GENERAL_ONLY still comes from the general
		// rows.
		assertEquals("g", config.getValue("GENERAL_ONLY"));
	}

	@Test
	public void generalBooleansAcceptYesAndTrueOnly() {
		// getBooleanV reads the general rows. "yes" and "TRUE" count as true regardless of case,
		// while "on" and an absent key both give false.
		assertTrue(GeneralServiceConfig.getBooleanV("FLAG_YES"));
		assertTrue(GeneralServiceConfig.getBooleanV("FLAG_TRUE"));
		assertFalse(GeneralServiceConfig.getBooleanV("FLAG_ON"));
		assertFalse(GeneralServiceConfig.getBooleanV("MISSING"));
	}

	@Test
	public void listenersAndSubscribersAreCalledInOrder() throws Exception {
		List<String> calls = new ArrayList<String>();
		ServiceConfig config = new ServiceConfig("TEST_SERVICE");
		ServiceConfigListner first = () -> calls.add("first");
		config.addListner(first);
		config.addListner(() -> calls.add("second"));
		// Listeners run in the order they were added. After first is removed only second runs,
		// giving first, second, second.
		config.configChanged();
		config.removeListner(first);
		config.configChanged();
		assertEquals(List.of("first", "second", "second"), calls);

		calls.clear();
		AdvServiceConfigListnerImpl subscribers = new AdvServiceConfigListnerImpl();
		subscribers.subscribe(() -> calls.add("a"));
		subscribers.subscribe(() -> calls.add("b"));
		// AdvServiceConfigListnerImpl is itself one listener that passes each configChanged on to
		// its subscribers in subscription order.
		config.addListner(subscribers);
		config.configChanged();
		assertEquals(List.of("second", "a", "b"), calls);

		assertTrue(ServiceConfig.parseBoolean("Yes"));
		// parseBoolean does not trim, so " true" with its leading space is false. A null gives
		// false rather than an exception.
		assertFalse(ServiceConfig.parseBoolean(" true"));
		assertFalse(ServiceConfig.parseBoolean(null));
	}

	@Test
	public void appConfigReadsItsFileAndReplacesAll() throws Exception {
		File file = new File(TestSupport.dir, "app.properties");
		try (FileWriter w = new FileWriter(file)) {
			w.write("NAME=value\n");
		}
		AppConfig config = new AppConfig(file.getPath());
		assertEquals("value", config.getValue("NAME"));
		try {
			config.getValue("MISSING");
			fail("a missing key must throw");
		}
		catch (AppConfigException expected) {
		}
		Hashtable<String, Object> values = new Hashtable<String, Object>();
		values.put("COUNT", 3);
		// setConfigurations replaces the whole table, so NAME is gone afterwards. The Integer 3
		// comes back from getValue as the string "3".
		config.setConfigurations(values);
		assertEquals("3", config.getValue("COUNT"));
		assertFalse(config.getKeyVal().containsKey("NAME"));
	}
}
