package secure.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import secure.network.ApiEndpoints;

/**
 * Latency through the system ping command.
 */
public class PingUtil {
    private static final Pattern TIME = Pattern.compile("time=([\\d.]+) ms");

    /**
     * Pings the host of the api.url setting once, the timeout rounded up to whole seconds.
     */
    public static int ping(int timeoutMillis) {
        try {
            // A URL with no host gives null here; the null argument makes the command fail, and
            // the result is 999.
            String host = new URI(ApiEndpoints.baseUrl()).getHost();
            // Rounds up, for example 1500 ms becomes 2 s and 1000 ms stays 1 s.
            return ping(host, 1, (timeoutMillis + 999) / 1000);
        } catch (Exception e) {
            return 999;
        }
    }

    /**
     * Runs ping -c count -W timeoutSeconds ip; returns the first reply's time in ms, at least 1,
     * or 999 when nothing answers or the command fails.
     */
    public static int ping(String ip, int count, int timeoutSeconds) {
        try {
            // Errors are merged into the output so one reader drains everything.
            Process process = new ProcessBuilder("ping", "-c", String.valueOf(count), "-W",
                    String.valueOf(timeoutSeconds), ip).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            int result = 999;
            // Reads to the end before waitFor so the process never blocks on a full output pipe.
            for (String line; (line = reader.readLine()) != null; ) {
                Matcher matcher = TIME.matcher(line);
                // The 999 check keeps the first reply's time and ignores later lines.
                if (result == 999 && matcher.find()) {
                    // Rounding could give 0 for times under 0.5 ms; max keeps a reply at 1 or
                    // more.
                    result = Math.max(1, Math.round(Float.parseFloat(matcher.group(1))));
                }
            }
            process.waitFor();
            return result;
        } catch (Exception e) {
            return 999;
        }
    }
}
