/*
 * Static helpers that turn an object into XML with a shared XStream instance and call static
 * methods by name through reflection. findClass loads a class from its name. updateEnableStatus
 * calls a static method of that class that takes one boolean. getValueFromStat calls a static
 * method with no parameters and returns its result. Every failure is logged and printed, then
 * swallowed, leaving "" or null as the result.
 */
package it.codegen.stat.utils;

import com.thoughtworks.xstream.XStream;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StatQueueFactory {

	private static XStream xstream = new XStream();

	public static String convertObjectToXml(Object criteria) {
		try {
			// Returns "" on any conversion failure, so callers cannot tell a failure from an empty
			// result.
			return xstream.toXML(criteria);
		} catch (Exception re) {
			re.printStackTrace();
			Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.WARNING,
					"XML Conversion" + re.getMessage());

			return "";
		}
	}

	public static void updateEnableStatus(Class<?> c, String methodName,
			boolean value) {

		// An empty method name skips the call.
		if (methodName.length() > 0) {
			try {
				// getMethod finds only public methods whose one parameter is the primitive
				// boolean, not Boolean.
				Method method = c.getMethod(methodName,
						new Class<?>[] { boolean.class });
				// The null receiver means the method must be static.
				method.invoke(null, value);
			} catch (IllegalArgumentException e) {
				Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.WARNING,
						"Queue Interupted " + e.getMessage());
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.WARNING,
						"Queue Interupted " + e.getMessage());
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.WARNING,
						"Queue Interupted " + e.getMessage());
				e.printStackTrace();
			} catch (SecurityException e) {
				Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.WARNING,
						"Queue Interupted " + e.getMessage());
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.WARNING,
						"Queue Interupted " + e.getMessage());
				e.printStackTrace();
			}
		}

	}

	public static Class<?> findClass(String className) {
		try {
			// Class.forName also initializes the class it finds, running its static blocks; an
			// unknown name returns null.
			return Class.forName(className);
		} catch (IllegalArgumentException e) {
			Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.WARNING,
					"Queue Interupted " + e.getMessage());
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.WARNING,
					"Queue Interupted" + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	public static Object getValueFromStat(Class<?> c, String methodName) {
		if (methodName.length() > 0) {
			try {
				Method method = c.getMethod(methodName, new Class<?>[] {});
				// Returns the static method's result, or null on any listed failure or an empty
				// name; a void method also yields null.
				return method.invoke(null, new Object[] {});
			} catch (IllegalArgumentException e) {
				Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.WARNING,
						"Queue Interupted " + e.getMessage());
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.WARNING,
						"Queue Interupted " + e.getMessage());
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.WARNING,
						"Queue Interupted " + e.getMessage());
				e.printStackTrace();
			} catch (SecurityException e) {
				Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.WARNING,
						"Queue Interupted " + e.getMessage());
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				Logger.getLogger(StatQueue.STAT_LOGGER).log(Level.WARNING,
						"Queue Interupted " + e.getMessage());
				e.printStackTrace();
			}
		}
		return null;

	}

}
