/*
 * Stores simple key-value settings in one private SharedPreferences file, shared through a lazily
 * created singleton. Writes go through apply(), which updates the in-memory values at once and
 * saves to disk in the background, so a read right after a put sees the new value.
 */
package secure.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference util.
 *
 */

public class PrefsStore {
    public final String prefsName = "Free VPN Master";
    private SharedPreferences prefs;

    private static class PrefsHolder {
        private static final PrefsStore INSTANCE = new PrefsStore();
    }

    public static PrefsStore getInstance() {
        return PrefsHolder.INSTANCE;
    }

    /**
     * Needs AppContext.getApplication() to return non-null when the first instance is made, or the
     * getSharedPreferences call fails.
     */
    public PrefsStore() {
        this.prefs = AppContext.getApplication().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        this.prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return this.prefs.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        this.prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return this.prefs.getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        this.prefs.edit().putLong(key, value).apply();
    }

    /**
     * Returns -1 when the key is absent.
     */
    public long getLong(String key) {
        return this.getLong(key, -1);
    }

    public long getLong(String key, long defValue) {
        return this.prefs.getLong(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        this.prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return this.prefs.getBoolean(key, defValue);
    }

    /**
     * Removes every key in the file, not only those written through this class.
     */
    public void clear(){
        this.prefs.edit().clear().apply();
    }
}
