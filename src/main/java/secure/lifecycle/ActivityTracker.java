/*
 * Bridges Android's activity lifecycle callbacks to the ActivityStack singleton, forwarding each
 * event unchanged. CommonHelper.ensureInitialized runs before every create dispatch. The resumed
 * class is stored as the pending target before resume listeners run, and the paused class is
 * stored as the current page after pause listeners run.
 */
package secure.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        com.four.common.CommonHelper.ensureInitialized();
        ActivityStack.getInstance().dispatchCreated(activity, bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ActivityStack.getInstance().dispatchStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityStack.getInstance().setPendingTarget(activity.getComponentName().getClassName());
        ActivityStack.getInstance().dispatchResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityStack.getInstance().dispatchPaused(activity);
        ActivityStack.getInstance().setCurrentPage(activity.getComponentName().getClassName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActivityStack.getInstance().dispatchStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        ActivityStack.getInstance().dispatchSaveInstanceState(activity, bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.getInstance().dispatchDestroyed(activity);
    }
}
