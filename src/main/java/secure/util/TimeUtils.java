package secure.util;

import java.util.Locale;

/**
 * Time util functions.
 *
 */

public class TimeUtils {

    /**
     * Convert seconds to HH:mm:ss format
     */
    public static String formatDuration(long second) {
        if (second <= 0) {
            return "00 : 00 : 00";
        }
        // Splits the total into hours, minutes and seconds. For example, 3725 gives 01 : 02 : 05.
        long h = second / 3600;
        if (h > 0) {
            second = second - 3600 * h;
        }
        long m = second / 60;
        if (m > 0) {
            second = second - 60 * m;
        }
        long s = second;

        // Wraps the hours into a day however many days have passed, so 25 and 49 hours both show as 01.
        if (h >= 24) {
            h = h % 24;
        }
        return String.format(Locale.ENGLISH, "%02d : %02d : %02d",
                h, m , s);
    }
}
