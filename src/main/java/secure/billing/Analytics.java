/*
 * Collects app usage and VPN connection metrics into string-keyed parameter maps and hands them to
 * EventLogger, either as one-shot events or as timed events that are opened and later closed under
 * the same name. One shared instance keeps the fast-connect flag, the last error text and the
 * pending disconnect type that callers set, and attaches them to later connection reports.
 * Connected durations come from the start stamp kept in AppSettings, while connecting durations
 * come from this object's own start stamp.
 */
package secure.billing;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import secure.util.EventLogger;

public class Analytics {
    /**
     * Wall-clock millis set by startAliveTimer. It stays zero until then, so calling
     * reportAliveTime first reports the seconds since the epoch.
     */
    private long aliveStartMillis;
    /**
     * Sent as "msg" with every err_conn report. It is never cleared here, so a later error
     * reported without a new setLastErrorMessage repeats the old text.
     */
    private String lastErrorMessage;
    private int fastConnect;
    /**
     * Consumed by reportConnectionEnded: a non-empty value is sent once and then reset to "",
     * otherwise "passive" is sent.
     */
    private String disconnectType;
    /**
     * Stamped by reportConnectingStarted and read only by reportConnectingEnded.
     */
    private long connectingStartMillis;

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialisation makes that happen once.
     */
    private static class AnalyticsHolder {
        private static final Analytics instance = new Analytics();
    }

    public static Analytics getInstance() {
        return AnalyticsHolder.instance;
    }

    public void setFastConnect(int fastConnect) {
        this.fastConnect = fastConnect;
    }

    public void setLastErrorMessage(String lastErrorMessage) {
        this.lastErrorMessage = lastErrorMessage;
    }

    public void setDisconnectType(String disconnectType) {
        this.disconnectType = disconnectType;
    }

    public void startAliveTimer() {
        aliveStartMillis = System.currentTimeMillis();
        EventLogger.logEvent("time_app_alive");
    }

    public void reportAliveTime() {
        ArrayMap<String, String> params = new ArrayMap<>();
        // Integer division truncates, so a timer started 125 900 ms ago reports "125".
        long elapsed = (System.currentTimeMillis() - aliveStartMillis) / 1000L;
        params.put("alive_time", String.valueOf(elapsed));
        EventLogger.endEvent("time_app_alive", params);
    }

    public void reportFunctionTrigger(String category, int status) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("type", category);
        params.put("ok", String.valueOf(status));
        EventLogger.logEvent("func_trigger", params);
    }

    public void reportDailyConnectedTime(String date) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("date", date);
        // Reports whatever total AppSettings currently holds; nothing here computes or resets it.
        params.put("connected_time", String.valueOf(AppSettings.getInstance().getCurrentDayConnectedTime()));
        EventLogger.logEvent("time_connected_all_day", params);
    }

    public void reportSignIn(int day) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("day", String.valueOf(day));
        EventLogger.logEvent("sign_in", params);
    }

    public void reportConnectError(String server, String address) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("server", server);
        params.put("addr", address);
        params.put("fast_connect", String.valueOf(fastConnect));
        params.put("msg", lastErrorMessage);
        EventLogger.logEvent("err_conn", params);
    }

    public void reportConnectionStarted(String server, String address) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("server", server);
        params.put("addr", address);
        params.put("fast_connect", String.valueOf(fastConnect));
        EventLogger.logEventTimed("time_connected", params);
    }

    public void reportConnectionEnded(String server, String address) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("server", server);
        params.put("addr", address);
        params.put("fast_connect", String.valueOf(fastConnect));
        // The start time comes from AppSettings, so it is only meaningful after
        // setConnectedStartTime was called for this connection. For example, 90 500 ms elapsed
        // gives "90".
        long elapsed = (System.currentTimeMillis() - AppSettings.getInstance().getConnectedStartTime()) / 1000L;
        params.put("connected_time", String.valueOf(elapsed));
        if (!TextUtils.isEmpty(disconnectType)) {
            params.put("disconn_type", disconnectType);
            disconnectType = "";
        } else {
            params.put("disconn_type", "passive");
        }
        EventLogger.endEvent("time_connected", params);
    }

    public void reportConnectingStarted(String server, String address) {
        connectingStartMillis = System.currentTimeMillis();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("server", server);
        params.put("addr", address);
        params.put("fast_connect", String.valueOf(fastConnect));
        EventLogger.logEventTimed("time_connecting", params);
    }

    public void reportConnectingEnded(String server, String address) {
        long elapsed = (System.currentTimeMillis() - connectingStartMillis) / 1000L;
        // Attempts that took longer than 30 whole seconds return here and never close the
        // time_connecting event. 30 999 ms truncates to 30, which is not above 30, so it is still
        // reported.
        if (elapsed > 30L) {
            return;
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("server", server);
        params.put("addr", address);
        params.put("fast_connect", String.valueOf(fastConnect));
        params.put("connecting_time", String.valueOf(elapsed));
        EventLogger.endEvent("time_connecting", params);
    }
}
