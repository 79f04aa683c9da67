package secure.util;

import com.flurry.android.d;

import java.util.Map;

/**
 * Event analytics.
 *
 */

public class EventLogger {

    // Flurry
    public static void logEvent(String eventName, Map<String, String> parameters) {
        // Sends the event to the Flurry analytics SDK with its parameters.
        d.a(eventName, parameters);
    }

    public static void logEvent(String eventName) {
        // The single-argument form passes true as the second argument.
        d.a(eventName, true);
    }

    /**
     * Starts a timed event. endEvent with the same name closes it.
     */
    public static void logEventTimed(String eventName, Map<String, String> parameters) {
        d.a(eventName, parameters, true);
    }

    public static void endEvent(String eventName, Map<String, String> parameters) {
        d.b(eventName, parameters);
    }


}
