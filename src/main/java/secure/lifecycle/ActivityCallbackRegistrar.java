/*
 * Attaches one ActivityTracker to an Application's lifecycle callbacks. The same tracker is
 * reused, so unregister removes the instance that was registered; unregister before any register
 * does nothing.
 */
package secure.lifecycle;

import android.app.Application;

public class ActivityCallbackRegistrar implements LifecycleRegistrar {
    private ActivityTracker tracker;

    @Override
    public void register(Application application) {
        if (tracker == null) {
            tracker = new ActivityTracker();
        }
        application.registerActivityLifecycleCallbacks(tracker);
    }

    @Override
    public void unregister(Application application) {
        if (tracker != null) {
            application.unregisterActivityLifecycleCallbacks(tracker);
        }
    }
}
