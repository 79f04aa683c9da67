/*
 * Keeps the app's persisted settings as in-memory fields mirrored in PrefsStore. loadSettings
 * reads every key into its field once, each getter answers from memory, and each setter updates
 * the field and writes the same key back. loadSettings must run before any setter or
 * clearSettings, because the store reference is only assigned there. A stored install code other
 * than 12 wipes the store before loading, so every field then takes its default. Other billing
 * classes keep connection timing, daily connected totals and log throttling here.
 */
package secure.billing;

import secure.util.PrefsStore;

public class AppSettings {
    /**
     * Null until loadSettings assigns it; every setter and clearSettings dereference it.
     */
    private PrefsStore store;
    /**
     * Install code read from the store and compared with 12 in loadSettings.
     */
    private int installCode;
    private String referrer;
    private boolean firstLaunch;
    private String serverData;
    private int intervalSecond;
    private long requestTimeMillis;
    private boolean vpnConnected;
    private String selectedVpnService;
    private String userStatusData;
    private int userStatusIntervalSecond;
    private int remainSeconds;
    private boolean premiumEnabled;
    private boolean rateEnabled;
    private boolean rateDialogShown;
    private boolean signInEnabled;
    private boolean likeUsEnabled;
    private boolean feedbackEnabled;
    /**
     * Millis stamp read by Analytics.reportConnectionEnded to derive the connected seconds.
     */
    private long connectedStartTime;
    /**
     * Sent as connected_time by Analytics.reportDailyConnectedTime.
     */
    private long currentDayConnectedTime;
    private String currentDate;
    private String fcmToken;
    private int mtu;
    private boolean autoConnect;
    private boolean notificationEnabled;
    private long lastLoadTimeMillis;
    /**
     * Together with logIntervalSecond this gates ReportSender: a send returns early until the
     * interval has passed since the last accepted log.
     */
    private long lastLogTimeMillis;
    private int logIntervalSecond;
    private long lastTime;
    private boolean rewardedVideoEnabled;
    private int connectedCount;

    /**
     * Returns the holder's single instance. Its fields hold Java defaults (false, 0, null) until
     * loadSettings runs, so isFirstLaunch returns false before loading even though the stored
     * default is true.
     */
    public static AppSettings getInstance() {
        return AppSettingsHolder.instance;
    }

    public void loadSettings() {
        store = PrefsStore.getInstance();

        // On a fresh install the read gives 0; 0 differs from 12, so the store is cleared and 12
        // is written. On the next launch the read gives 12 and the data is kept.
        installCode = store.getInt("old_install_code", 0);
        if (installCode != 12) {
            // The clear comes before the code is written, or it would erase the marker just stored
            // and the wipe would repeat on every launch. It also comes before the reads below, so
            // every field gets its default.
            clearSettings();
            store.putInt("old_install_code", 12);
        }

        // Each read supplies the value used for an absent key. first_launch, enable_sign_in,
        // notification and enable_rewarded_video default to true; the rest default to false, 0 or
        // "".
        referrer = store.getString("referrer", "");
        firstLaunch = store.getBoolean("first_launch", true);
        serverData = store.getString("server_data", "");
        intervalSecond = store.getInt("interval_second", 0);
        requestTimeMillis = store.getLong("request_time_millis", 0L);
        vpnConnected = store.getBoolean("vpn_connect", false);
        selectedVpnService = store.getString("selected_vpn_service", "");
        userStatusData = store.getString("user_status_data", "");
        userStatusIntervalSecond = store.getInt("user_status_interval_second", 0);
        remainSeconds = store.getInt("remain_seconds", 0);
        premiumEnabled = store.getBoolean("enable_premium", false);
        rateEnabled = store.getBoolean("enable_rate", false);
        signInEnabled = store.getBoolean("enable_sign_in", true);
        likeUsEnabled = store.getBoolean("enable_like_us", false);
        feedbackEnabled = store.getBoolean("enable_feedback", false);
        rateDialogShown = store.getBoolean("rate_dialog_showed", false);
        connectedStartTime = store.getLong("connected_start_time", 0L);
        currentDayConnectedTime = store.getLong("current_day_connected_time", 0L);
        currentDate = store.getString("current_date", "");
        fcmToken = store.getString("fcm_token", "");
        mtu = store.getInt("mtu", 0);
        autoConnect = store.getBoolean("auto_connect", false);
        notificationEnabled = store.getBoolean("notification", true);
        lastLoadTimeMillis = store.getLong("last_load_time_millis", 0L);
        lastLogTimeMillis = store.getLong("last_log_time_millis", 0L);
        logIntervalSecond = store.getInt("log_interval_second", 0);
        lastTime = store.getLong("last_time", 0L);
        rewardedVideoEnabled = store.getBoolean("enable_rewarded_video", true);
        connectedCount = store.getInt("connected_count", 0);
    }

    /**
     * Holder idiom: the JVM builds the instance once, on first access to this class.
     */
    private static class AppSettingsHolder {
        private static final AppSettings instance = new AppSettings();
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public void setFirstLaunch(boolean firstLaunch) {
        this.firstLaunch = firstLaunch;
        // The field and the store change together. Every setter below follows the same pattern
        // under the key that loadSettings reads.
        store.putBoolean("first_launch", firstLaunch);
    }

    public String getServerData() {
        return serverData;
    }

    public void setServerData(String serverData) {
        this.serverData = serverData;
        store.putString("server_data", serverData);
    }

    public int getIntervalSecond() {
        return intervalSecond;
    }

    public void setIntervalSecond(int intervalSecond) {
        this.intervalSecond = intervalSecond;
        store.putInt("interval_second", intervalSecond);
    }

    public long getRequestTimeMillis() {
        return requestTimeMillis;
    }

    public void setRequestTimeMillis(long requestTimeMillis) {
        this.requestTimeMillis = requestTimeMillis;
        store.putLong("request_time_millis", requestTimeMillis);
    }

    public boolean isVpnConnected() {
        return vpnConnected;
    }

    public void setVpnConnected(boolean vpnConnected) {
        this.vpnConnected = vpnConnected;
        // The key "vpn_connect" must stay identical to the one read in loadSettings, or the value
        // is lost on the next load.
        store.putBoolean("vpn_connect", vpnConnected);
    }

    public String getSelectedVpnService() {
        return selectedVpnService;
    }

    public void setSelectedVpnService(String selectedVpnService) {
        this.selectedVpnService = selectedVpnService;
        store.putString("selected_vpn_service", selectedVpnService);
    }

    public String getUserStatusData() {
        return userStatusData;
    }

    public void setUserStatusData(String userStatusData) {
        this.userStatusData = userStatusData;
        store.putString("user_status_data", userStatusData);
    }

    public int getUserStatusIntervalSecond() {
        return userStatusIntervalSecond;
    }

    public void setUserStatusIntervalSecond(int userStatusIntervalSecond) {
        this.userStatusIntervalSecond = userStatusIntervalSecond;
        store.putInt("user_status_interval_second", userStatusIntervalSecond);
    }

    public void setRemainSeconds(int remainSeconds) {
        this.remainSeconds = remainSeconds;
        store.putInt("remain_seconds", remainSeconds);
    }

    public boolean isPremiumEnabled() {
        return premiumEnabled;
    }

    public void setPremiumEnabled(boolean premiumEnabled) {
        this.premiumEnabled = premiumEnabled;
        store.putBoolean("enable_premium", premiumEnabled);
    }

    public boolean isRateEnabled() {
        return rateEnabled;
    }

    public void setRateEnabled(boolean rateEnabled) {
        this.rateEnabled = rateEnabled;
        store.putBoolean("enable_rate", rateEnabled);
    }

    public boolean isSignInEnabled() {
        return signInEnabled;
    }

    public void setSignInEnabled(boolean signInEnabled) {
        this.signInEnabled = signInEnabled;
        store.putBoolean("enable_sign_in", signInEnabled);
    }

    public boolean isLikeUsEnabled() {
        return likeUsEnabled;
    }

    public void setLikeUsEnabled(boolean likeUsEnabled) {
        this.likeUsEnabled = likeUsEnabled;
        store.putBoolean("enable_like_us", likeUsEnabled);
    }

    public boolean isFeedbackEnabled() {
        return feedbackEnabled;
    }

    public void setFeedbackEnabled(boolean feedbackEnabled) {
        this.feedbackEnabled = feedbackEnabled;
        store.putBoolean("enable_feedback", feedbackEnabled);
    }

    public long getConnectedStartTime() {
        return connectedStartTime;
    }

    public void setConnectedStartTime(long connectedStartTime) {
        this.connectedStartTime = connectedStartTime;
        // Analytics.reportConnectionEnded subtracts this stamp from the current time.
        store.putLong("connected_start_time", connectedStartTime);
    }

    public long getCurrentDayConnectedTime() {
        return currentDayConnectedTime;
    }

    public void setCurrentDayConnectedTime(long currentDayConnectedTime) {
        this.currentDayConnectedTime = currentDayConnectedTime;
        store.putLong("current_day_connected_time", currentDayConnectedTime);
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
        store.putString("current_date", currentDate);
    }

    public int getMtu() {
        return mtu;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
        store.putInt("mtu", mtu);
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
        store.putBoolean("auto_connect", autoConnect);
    }

    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
        store.putBoolean("notification", notificationEnabled);
    }

    public long getLastLoadTimeMillis() {
        return lastLoadTimeMillis;
    }

    public void setLastLoadTimeMillis(long lastLoadTimeMillis) {
        this.lastLoadTimeMillis = lastLoadTimeMillis;
        store.putLong("last_load_time_millis", lastLoadTimeMillis);
    }

    public long getLastLogTimeMillis() {
        return lastLogTimeMillis;
    }

    public void setLastLogTimeMillis(long lastLogTimeMillis) {
        // Written by ReportSender after a response with code 0, together with the server's
        // interval.
        this.lastLogTimeMillis = lastLogTimeMillis;
        store.putLong("last_log_time_millis", lastLogTimeMillis);
    }

    public int getLogIntervalSecond() {
        return logIntervalSecond;
    }

    public void setLogIntervalSecond(int seconds) {
        this.logIntervalSecond = seconds;
        store.putInt("log_interval_second", seconds);
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long time) {
        this.lastTime = time;
        store.putLong("last_time", time);
    }

    public boolean isRewardedVideoEnabled() {
        return rewardedVideoEnabled;
    }

    public void setRewardedVideoEnabled(boolean enabled) {
        this.rewardedVideoEnabled = enabled;
        store.putBoolean("enable_rewarded_video", enabled);
    }

    public int getConnectedCount() {
        return connectedCount;
    }

    public void setConnectedCount(int count) {
        this.connectedCount = count;
        store.putInt("connected_count", count);
    }

    /**
     * Removes every stored key but leaves the in-memory fields unchanged until loadSettings runs
     * again. It needs store to be set.
     */
    public void clearSettings() {
        store.clear();
    }
}
