/*
 * Forwards analytics events to FlurryAgent.
 */
package secure.util;

import com.flurry.android.FlurryAgent;

import java.util.Map;

/**
 * Event analytics.
 *
 */

public class EventLogger {

    // Flurry
    public static void logEvent(String eventName, Map<String, String> parameters) {
        FlurryAgent.logEvent(eventName, parameters);
    }

    public static void logEvent(String eventName) {
        // Passing true records this as a timed event, so it stays open until endEvent is called
        // with the same name.
        FlurryAgent.logEvent(eventName, true);
    }

    public static void logEventTimed(String eventName, Map<String, String> parameters) {
        FlurryAgent.logEvent(eventName, parameters, true);
    }

    public static void endEvent(String eventName, Map<String, String> parameters) {
        FlurryAgent.endTimedEvent(eventName, parameters);
    }


}
