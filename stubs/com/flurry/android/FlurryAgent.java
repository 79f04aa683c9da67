/* Stand-in for the Flurry analytics SDK: logs each call at level i under tag
   "Flurry" as "logEvent <event>[ <params>]" or "endTimedEvent <event>[ <params>]". */
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    public static void logEvent(String event, Map<String, String> params) {
        log("logEvent", event, params);
    }

    /** The flag (timed) is not logged. */
    public static void logEvent(String event, boolean timed) {
        log("logEvent", event, null);
    }

    /** The flag (timed) is not logged. */
    public static void logEvent(String event, Map<String, String> params, boolean timed) {
        log("logEvent", event, params);
    }

    /** Ends a timed event. */
    public static void endTimedEvent(String event, Map<String, String> params) {
        log("endTimedEvent", event, params);
    }

    private static void log(String call, String event, Map<String, String> params) {
        // Only logcat; the real SDK sends events to Flurry.
        Log.i("Flurry", call + " " + event + (params == null ? "" : " " + params));
    }
}
