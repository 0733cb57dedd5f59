/*
 * Stores request and response payloads as gzip files in a directory tree keyed by host reference
 * and hour, and reads them back through the relative path that storeInFile returns. The static
 * initializer loads the GENERAL service configuration and, through initPaths, sets the enable
 * flag, the base directory and the host reference. storeInFile and $readFile both resolve paths
 * against that base directory and reject any that normalize outside it. TrsType supplies the
 * _REQ.gz or _RES.gz suffix, so a stored path must be read back with the type it was written with.
 */
package it.codegen.stat;

import it.codegen.CGLogger;
import it.codegen.ServiceConfig;
import it.codegen.tbx.ext.commons.extensionkit.SystemConfigManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.AccessControlException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.Properties;
import java.util.Scanner;
import java.util.UUID;
import java.util.logging.Level;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class TrsStatFileStore {

	public static final String STAT_STORE_DIR = "STAT_STORE_DIR";
	public static final String ENABLE_STAT_FILE_STORE = "ENABLE_STAT_FILE_STORE";
	/**
	 * isValidDiscreteFile accepts any name containing this prefix anywhere, not only at the start.
	 */
	public static String FILENAME_PREFIX = "disFS.";
	static private String hostRef = "";
	static private String fileStoreDir = ""; 
	static private boolean storeInDiscreteFiles = true;

	static {
		initStore();
	}

	public static void initStore() {
		ServiceConfig serviceConfig = new ServiceConfig("GENERAL");
		try {
			serviceConfig.loadConfigurations();
			initStore(serviceConfig);
		} catch (Exception e) {
			CGLogger.getLogger("TBX").log(Level.SEVERE, "", e);
		}

	}

	public static void initStore(ServiceConfig serviceConfig) {
		initPaths(serviceConfig.getKeyVal());
	}

	public static void initPaths(Properties keyv) {
		// The directory and host reference are refreshed only when the store is enabled. Disabling
		// it later leaves the earlier values in place.
		storeInDiscreteFiles = ServiceConfig.parseBoolean(keyv.getProperty(ENABLE_STAT_FILE_STORE));
		if (storeInDiscreteFiles) {
			String dir = keyv.getProperty(STAT_STORE_DIR);
			if (dir != null) {
				// Adds a trailing slash when missing. A null directory stays null.
				dir = !dir.endsWith("/") ? dir + "/" : dir;
			}
			fileStoreDir = dir;
			hostRef = getHostReference();
		}
		CGLogger.getLogger("TBX").log(Level.SEVERE,
				":: -- Stat File Store -- store transaction stats:: > storeInDiscreteFiles=" + storeInDiscreteFiles
						+ ":: > fileStoreDir=" + fileStoreDir);
	}

	public static boolean isValidDiscreteFile(String fileName) {
		return fileName != null && fileName.contains(FILENAME_PREFIX);
	}

	/**
	 * "localhost" in any letter case counts as unusable, so the lookup moves on to the next
	 * source.
	 */
	public static boolean isValidHostName(String serverHostName) {
		return serverHostName != null && !serverHostName.equalsIgnoreCase("localhost");
	}

	/**
	 * Tries the configured SERVICE_HOST_NAME first. On Windows it then tries COMPUTERNAME and the
	 * hostname command. On Unix-like systems it tries HOSTNAME, the hostname command and
	 * /etc/hostname. Other operating systems go straight to the random fallback.
	 */
	public static String getHostReference() {
		String serverHostName = SystemConfigManager.SERVICE_HOST_NAME;
		if (!isValidHostName(serverHostName)) {
			String OS = System.getProperty("os.name");
			if (OS != null) {
				OS = OS.toLowerCase();
				if (OS.contains("win")) {
					serverHostName = System.getenv("COMPUTERNAME");
					if (!isValidHostName(serverHostName)) {
						serverHostName = execReadToString("hostname");
					}
				} else if (OS.contains("nix") || OS.contains("nux")) {
					serverHostName = System.getenv("HOSTNAME");
					if (!isValidHostName(serverHostName)) {
						serverHostName = execReadToString("hostname");
						if (!isValidHostName(serverHostName)) {
							serverHostName = execReadToString("cat /etc/hostname");
						}
					}
				}
			}
		}
		// no usable host name found: fall back to a short random reference
		if (!isValidHostName(serverHostName)) {
			serverHostName = UUID.randomUUID().toString();
			// A UUID string is always 36 characters, so this branch always runs: removing the
			// dashes leaves 32 hex digits, and the first 10 are kept.
			if (serverHostName.length() > 10) {
				serverHostName = serverHostName.replaceAll("-", "").substring(0, 10);
			}
		}
		return serverHostName;
	}

	public static String execReadToString(String execCommand) {
		try {
			Process proc = Runtime.getRuntime().exec(execCommand);
			try (InputStream stream = proc.getInputStream();) {
				// The \A delimiter makes the whole command output a single token. No output gives
				// an empty string, and an IOException gives null.
				try (Scanner s = new Scanner(stream).useDelimiter("\\A")) {
					return s.hasNext() ? s.next().trim() : "";
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public static boolean isStoreInDiscreteFiles() {
		return storeInDiscreteFiles;
	}

	public static String getFileStoreDir() {
		return fileStoreDir;
	}

	public static void setFileStoreDir(String fileStoreDir) {
		TrsStatFileStore.fileStoreDir = fileStoreDir;
	}

	/**
	 * Returns endDir plus the file-name prefix without the type suffix. readRequestFile or
	 * readResponseFile appends the suffix again.
	 */
	public static String storeInFile(Date trsTimestamp, String tranactionId, String sessionId, String system,
			String operation, String content, TrsType type) {
		LocalDateTime date = trsTimestamp.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
		String prefix = createFileNamePrefix(tranactionId, sessionId, system, operation);
		if (content != null) {
			content = content.trim();
			// XML-looking content gets a leading comment with the ids. JSON-looking content is
			// wrapped instead, so {"a":1} with id T1 and type REQ becomes {
			// "trsid":"T1-REQ",…,"content":{"a":1}}.
			if (content.startsWith("<") && content.endsWith(">")) {
				content = "<!--  trsid:" + tranactionId + "-" + type.name() + "; sid: " + sessionId + "; system:"
						+ system + "; operation:" + operation + " -->\n" + content;
			}
			if (content.startsWith("{") && content.endsWith("}")) {
				content = "{  " + "\"trsid\":" + "\"" + tranactionId + "-" + type.name() + "\"" //
						+ ",\"sid\":" + "\"" + sessionId + "\"" //
						+ ",\"system\":" + "\"" + system + "\"" //
						+ ",\"operation\":" + "\"" + operation + "\"" //
						+ ",\"content\":" + content //
						+ "}";
			}
		}
		// Month, day and hour are not zero-padded. For example, month 3, day 5 and hour 14 for
		// host h1 give /h1/<year>/3/5/14.
		String endDir = "/" + hostRef + "/" + date.getYear() + "/" + date.getMonthValue() + "/" + date.getDayOfMonth()
				+ "/" + date.getHour();
		Path fdir = new File(fileStoreDir, endDir).toPath();
		if (Files.notExists(fdir)) {
			try {
				Files.createDirectories(fdir);
			} catch (IOException e) {
				e.printStackTrace();
				throw new AccessControlException("Permission denied. Could not create sub directories [" + fdir
						+ "] in [" + fileStoreDir + "]");
			}
		}
		if (Files.notExists(fdir)) {
			throw new AccessControlException("Permission denied. Could not create sub directories [" + fdir + "] in ["
					+ fileStoreDir + "]");
		}
		Path outFile = Paths.get(fdir.toAbsolutePath().toString(),
				type.appendPostfix(prefix));
		// Ids that contain path segments such as ".." could otherwise place the file outside the
		// store.
		if (!isInsideStore(outFile)) {
			throw new IllegalArgumentException("Can not create file.[" + endDir + "/" + prefix + "]");
		}
		try {
			writeToFile(outFile.toFile(), content);
		} catch (IOException e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Can not create file.[" + endDir + "/" + prefix + "]", e);
		}
		return endDir + "/" + prefix;
	}

	public static String readRequestFile(String filePath) {
		return $readFile(filePath, TrsType.REQ);
	}

	public static String readResponseFile(String filePath) {
		return $readFile(filePath, TrsType.RES);
	}

	/**
	 * filePath is relative to the store and has no suffix. A leading SOAP_MESSAGE_SEPARATOR is
	 * stripped from the content read.
	 */
	public static String $readFile(String filePath, TrsType type) {
		Path path = Paths.get(fileStoreDir, type.appendPostfix(filePath));
		if (!isInsideStore(path) || !Files.isReadable(path)) {
			throw new AccessControlException("Permission denied. Could not read log file [" + path.toString() + "]");
		}
		try {
			String msg = readFile(path.toFile());
			return msg == null || !msg.startsWith(ETransactionStat.SOAP_MESSAGE_SEPARATOR) ? msg
					: msg.substring(ETransactionStat.SOAP_MESSAGE_SEPARATOR.length());
		} catch (IOException e) {
			throw new IllegalArgumentException("Can not read file.[" + path + "]", e);
		}
	}

	private static boolean isInsideStore(Path path) {
		// Both paths are normalized so ".." segments resolve before the comparison.
		// Path.startsWith matches whole name elements, so /store2 is not treated as inside /store.
		Path base = Paths.get(fileStoreDir).toAbsolutePath().normalize();
		return path.toAbsolutePath().normalize().startsWith(base);
	}

	/**
	 * The operation is added only when it has no "-" or "/". The prefix is capped at 249
	 * characters, for example 300 becomes 249, and the type suffix then adds 7 more.
	 */
	public static String createFileNamePrefix(String tranactionId, String sessionId, String system, String operation) {
		String prefix = FILENAME_PREFIX + tranactionId + "_" + sessionId + "_" + system;
		if (operation != null && !operation.contains("-") && !operation.contains("/")) {
			prefix += "_" + operation;
		}
		if (prefix.length() >= 250) {
			prefix = prefix.substring(0, 249);
		}
		return prefix;
	}

	public static boolean writeToFile(File outFile, String content) throws IOException {
		// Uses the platform default charset, as does readFile, so files round-trip only under the
		// same charset. Null content gives an empty file.
		try (GZIPOutputStream gz = new GZIPOutputStream(new FileOutputStream(outFile))) {
			if (content != null) {
				gz.write(content.getBytes());
			}
		}
		return true;
	}

	/**
	 * Reads 1 KB chunks until the stream reports end of data, then decodes the bytes with the
	 * platform default charset.
	 */
	public static String readFile(File inFile) throws IOException {
		byte[] b = new byte[1024];
		int read;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPInputStream gz = new GZIPInputStream(new FileInputStream(inFile))) {
			while ((read = gz.read(b)) > 0) {
				out.write(b, 0, read);
			}
		}
		return out.toString();
	}

}
