package secure;

import android.app.Application;

import secure.billing.AppSettings;
import secure.lifecycle.RegistrarProvider;
import secure.thread.AsyncExecutor;

/**
 * The app's start: the executor on the main thread, the stored settings, and activity tracking.
 */
public class VpnApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity exists, so every later screen and task finds the executor
        // already set up.
        AsyncExecutor.init();
        AppSettings.getInstance().loadSettings();
        RegistrarProvider.getRegistrar().register(this);
    }
}
