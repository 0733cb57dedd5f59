/*
 * Measures the wall-clock time of code sections and keeps, per description, a hit count and total
 * milliseconds. A static initializer reads two on/off flags from a properties file. When timing is
 * enabled, it rebuilds the handlers on two named loggers and starts a daemon thread that prints
 * the aggregated table every ten seconds. Each instance records a start time when it is
 * constructed. end or endAndRet computes the elapsed time, may write a per-call line with session
 * details to the data logger, and adds the time to the shared statHash table that the reporting
 * thread reads.
 */
package it.codegen.logging;

import it.codegen.CGLogger;
import it.codegen.CGTimestamp;
import it.codegen.tbx.security.SoapUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TimeLogger  {


    public static String dataLoggerName = "timelogger_data";
    public static String statLoggerName = "timelogger_stat";
    /**
     * Letters that select outputs: "C" adds console handlers and "F" adds file handlers. A null or
     * empty value gives console output only, because the file branch needs a non-null value that
     * contains "F".
     */
    public static String appenders = "F";

    /**
     * default true
     */
    public static boolean showMethdInfo = true;


    private static Logger dataLogger;
    private static Logger statLogger;


    /**
     * Keyed by description, and each value is {hit count, total milliseconds}. The values are
     * doubles so the reporting thread can divide them directly to get the average.
     */
    private static Hashtable<String, double[]> statHash = new Hashtable<String, double[]>();

    private String description;

    private long startAt;

    public static String TIME_LOGGER_ENABLED = "TIME_LOGGER_ENABLED";
    public static String TIME_LOGGER_DATA_LOG_ENABLED = "TIME_LOGGER_DATA_LOG_ENABLED";

    public static boolean loggingEnabled = false;
    public static boolean loggingDataEnabled = false;

    static {
        FileInputStream fis = null;
        try {
            String confFile;
            // The config path is tbx.config.path when that property is set, otherwise
            // wasp.location followed by app/server.conf.
            if (System.getProperty("tbx.config.path") != null)
                confFile = System.getProperty("tbx.config.path");
            else
                confFile = System.getProperty("wasp.location") + File.separator + "app" + File.separator + "server.conf";
            Properties serverConf = new Properties();
            fis = new FileInputStream(confFile);
            serverConf.load(fis);
            // Each flag is true only when its key is present and its value equals "true", ignoring
            // case. A missing or unreadable file leaves both flags false, because the exception is
            // caught and printed.
            loggingEnabled = serverConf.containsKey(TIME_LOGGER_ENABLED) && serverConf.getProperty(TIME_LOGGER_ENABLED).equalsIgnoreCase("true");
            loggingDataEnabled = serverConf.containsKey(TIME_LOGGER_DATA_LOG_ENABLED) && serverConf.getProperty(TIME_LOGGER_DATA_LOG_ENABLED).equalsIgnoreCase("true");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        System.out.println("<TIMELOGGER> Logging Enabled = " + loggingEnabled);

        String logPath = null;

        if (loggingEnabled) {
            ConsoleHandler ch = null;
            FileHandler fh = null;
            try {
                dataLogger = CGLogger.getLogger(dataLoggerName);
                statLogger = CGLogger.getLogger(statLoggerName);
                // Any handlers already attached are flushed, closed and removed, so only the
                // handlers added below write these loggers' records.
                Handler[] hs = dataLogger.getHandlers();
                for (Handler h : hs) {

                    h.flush();
                    h.close();
                    dataLogger.removeHandler(h);
                }


                hs = statLogger.getHandlers();
                for (Handler h : hs) {

                    h.flush();
                    h.close();
                    statLogger.removeHandler(h);
                }


                // Without this, each record would also reach the handlers of parent loggers and be
                // written a second time.
                dataLogger.setUseParentHandlers(false);
                statLogger.setUseParentHandlers(false);

                if (appenders == null || appenders.equals("") || appenders.indexOf("C") != -1) {
                    ch = new ConsoleHandler();
                    ch.setFormatter(new TimeLogFormatter(false));
                    dataLogger.addHandler(ch);

                    ch = new ConsoleHandler();
                    ch.setFormatter(new TimeLogFormatter(false));
                    statLogger.addHandler(ch);
                }


                if (appenders != null && appenders.indexOf("F") != -1) {
                    // The log directory is tbx.log.path with a trailing separator added, else
                    // WASP_HOME plus log/, else the empty string, which means the working
                    // directory. For example, WASP_HOME=/opt/w gives
                    // /opt/w/log/timelogger_data.log.
                    if (System.getProperty("tbx.log.path") != null) {
                        logPath = System.getProperty("tbx.log.path");
                        if (logPath == null)
                            logPath = "";
                        else if (!logPath.endsWith(File.separator))
                            logPath += File.separator;
                    } else {
                        logPath = System.getProperty("WASP_HOME");

                        if (logPath == null)
                            logPath = "";
                        else {
                            if (!logPath.endsWith(File.separator))
                                logPath += File.separator;
                            logPath += "log" + File.separator;
                        }
                    }


                    // With append set to false, each start truncates the existing log file instead
                    // of adding to it.
                    fh = new FileHandler(logPath + dataLoggerName + ".log", false);
                    fh.setFormatter(new TimeLogFormatter(false));

                    dataLogger.addHandler(fh);


                    fh = new FileHandler(logPath + statLoggerName + ".log", false);
                    fh.setFormatter(new TimeLogFormatter(false));
                    statLogger.addHandler(fh);
                }
            } catch (Exception e) {
                dataLogger.log(Level.INFO, "", e);
            }

            System.out.println("<TIMELOGGER> dataLogger != null : " + (dataLogger != null) + "   " + logPath + dataLoggerName + ".log");

            // The thread loops forever. Every ten seconds it prints a header and then one row per
            // description with hits, total time and average. For example, {4, 100} prints 4, 100
            // and 25.00000. Rows with zero hits are skipped, which also avoids dividing by zero.
            Thread th = new Thread() {
                public void run() {
                    while (true) {

                        try {

                            if (statHash != null) {
                                Enumeration<String> en = statHash.keys();

                                statLogger.severe("\n\n########################################################################################################################");
                                statLogger.severe(String.format("%10s  %20s   %20s", "Hits", "Time", "Average"));

                                while (en.hasMoreElements()) {
                                    String key = en.nextElement();
                                    double[] data = statHash.get(key);
                                    if (data[0] > 0)
                                        statLogger.severe(String.format("%10.0f  %20.0f   %20.5f   %s ", data[0], data[1], data[1] / data[0], key));
                                }


                            }


                            try {
                                Thread.sleep(10 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            };
            // As a daemon, the thread does not keep the JVM running after the other threads end,
            // and minimum priority lowers its scheduling weight.
            th.setPriority(Thread.MIN_PRIORITY);
            th.setDaemon(true);
            th.start();


        }

    }


    /**
     * Sets the description to the caller's class and method names. It records the start time even
     * when logging is disabled.
     */
    public TimeLogger() {
        // st[0] is getStackTrace and st[1] this constructor, so st[2] is the calling method.
        StackTraceElement[] st = Thread.currentThread().getStackTrace();
        description = st[2].getClassName() + "." + st[2].getMethodName();
        startAt = System.currentTimeMillis();
    }

    /**
     * The fields are set only when logging is enabled. Otherwise description stays null, and
     * endAndRet returns 0 without reading it.
     */
    public TimeLogger(String description) {
        if (loggingEnabled) {
            this.description = description;
            this.startAt = System.currentTimeMillis();
        }
    }

    /**
     * Returns the class and method of the frame that follows the first frame named getStackTrace,
     * which is the method that made that call. If no such frame exists, it returns a fixed text.
     */
    private static String trace(StackTraceElement[] e) {
        boolean doNext = false;
        for (StackTraceElement s : e) {
            if (doNext) {
                return s.getClassName() + "." + s.getMethodName();
            }
            doNext = s.getMethodName().equals("getStackTrace");
        }
        return "No Method Names here";
    }

    /**
     * Discards the elapsed time that endAndRet returns.
     */
    public void end() {
        if (loggingEnabled)
            endAndRet();
    }

    /**
     * Returns the milliseconds since construction, or 0 when logging is disabled. Each call adds
     * one hit, so two calls on one instance count twice, and both times are measured from the same
     * start.
     */
    public long endAndRet() {
        if (loggingEnabled) {
            long time = System.currentTimeMillis() - startAt;


            if (loggingDataEnabled) {
                StringBuilder sb2 = new StringBuilder();

                // Each session value from SoapUtility.getSessionData() is tagged with a short
                // marker (#ip, #hn, #ss, #ui) so the values can be told apart in the log line.
                sb2.append("#ip").append(SoapUtility.getSessionData().getClientHostAddress());
                sb2.append("#hn").append(SoapUtility.getSessionData().getClientHostName());
                sb2.append("#ss").append(SoapUtility.getSessionData().getSessionId());
                sb2.append("#ui").append(SoapUtility.getSessionData().getUserId());
                sb2.append(" ");


                // The columns are the start timestamp padded to 26 characters, the elapsed
                // milliseconds to 7, the session block to 50, and then the description.
                dataLogger.severe(String.format("%26s  %7d  %50s %s", new CGTimestamp(startAt).toString(), time, sb2.toString(), description));
            }

            // The first hit stores {1, time}; later hits add 1 and time to the stored pair. The
            // read and the write hold the table's lock, so concurrent hits are all counted.
            synchronized (statHash) {
                if (statHash.containsKey(description)) {
                    double[] dat = statHash.get(description);
                    statHash.put(description, new double[]{++dat[0], dat[1] + time});
                } else {
                    statHash.put(description, new double[]{1, time});
                }
            }

            return time;
        } else
            return 0;
    }


    /**
     * Creates a timer labelled "test" every ten seconds, forever, so the reporting thread has a
     * row to print when run by hand.
     */
    public static void main(String[] args) {


        while (true) {
            TimeLogger tl = new TimeLogger("test");

            CGLogger.getAnonymousLogger().fine(String.format("%20.2f  %20.5f  %s ", 1.1, 12.33322, "XXXXXXXXXXXXXXX"));
            tl.end();


            try {
                Thread.sleep(10 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
