package secure.util;

/**
 * Log utilities.
 *
 */

public class LogUtils {
    private static final int MAX_LOG_LENGTH = 3 * 1024;

    /**
     * Both log methods are empty, so nothing is output.
     */
    public static final void logDebug(String msg) {
    }

    public static final void logInfo(String msg) {
    }

    public static void logLong(String msg) {
        if (msg.length() <= MAX_LOG_LENGTH) {
            logInfo(msg);
        } else {
            while (msg.length() > MAX_LOG_LENGTH) {
                String logContent = msg.substring(0, MAX_LOG_LENGTH);
                // Only the leading chunk is cut off, so text that recurs later is kept.
                msg = msg.substring(MAX_LOG_LENGTH);
                logInfo(logContent);
            }
            logInfo(msg);//print the remaining logs
        }
    }
}
