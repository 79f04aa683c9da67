package secure;

import android.app.ActivityThread;
import android.os.IBinder;

import com.android.internal.os.RuntimeInit;

/**
 * Robolectric's stand-in for VpnApplication: sets the framework field that the device's
 * ActivityThread sets and AppContext reads, then starts the app as the device does.
 */
public class TestVpnApplication extends VpnApplication {

    @Override
    public void onCreate() {
        try {
            // Has to run before super.onCreate(), because app startup reads this field through
            // AppContext.
            RuntimeInit.setApplicationObject((IBinder) ActivityThread.class.getMethod("getApplicationThread")
                    .invoke(ActivityThread.currentActivityThread()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
