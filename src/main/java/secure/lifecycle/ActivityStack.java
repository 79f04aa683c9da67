/*
 * Receives every activity lifecycle event from ActivityTracker and forwards it to the registered
 * listeners. It also keeps app-wide records: a stack of started class names, a count of started
 * activities, and a list of activities that were created and not yet destroyed. The first start
 * after the count reaches zero may open SplashActivity. Callers can finish every kept activity, or
 * all but HomeActivity.
 */
package secure.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import secure.ui.home.HomeActivity;
import secure.ui.splash.SplashActivity;

public final class ActivityStack {
    /**
     * Names of started activities in start order; each start pushes one, each stop removes one.
     */
    private ArrayList<String> classStack = new ArrayList<>();
    private static ActivityStack instance; // 静态单例对象
    /**
     * Above zero while any activity is started; a change from 0 to 1 marks the app coming back to
     * the foreground.
     */
    private int startedCount;
    /**
     * Added on create and removed on destroy; the finish methods walk this list.
     */
    private List<Activity> activities = new ArrayList<>();
    /**
     * Class name set by ActivityTracker after pause listeners run.
     */
    private String currentPage = "";
    /**
     * Class name set by ActivityTracker on resume, before resume listeners run.
     */
    private String pendingTarget = "";
    private final ArrayList<Listener> listeners = new ArrayList<>();

    private ActivityStack() {
    }

    /**
     * Built on the first call; the private constructor keeps other code from making more
     * instances.
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public void setPendingTarget(String pendingTarget) {
        this.pendingTarget = pendingTarget;
    }

    public String topClassName() {
        // Returns "" when no activity is started.
        return classStack.size() > 0 ? classStack.get(classStack.size() - 1) : "";
    }

    public boolean isStackEmpty() {
        return classStack.size() == 0;
    }

    public void dispatchCreated(Activity activity, Bundle bundle) {
        Listener[] listeners = snapshotListeners();
        if (listeners != null) {
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].onActivityCreated(activity, bundle);
            }
        }
        // Listeners see the activity before it joins the kept list.
        activities.add(activity);
    }

    public void dispatchStarted(Activity activity) {
        String className = activity.getComponentName().getClassName();
        // A new instance of the class on top is pushed too, since the old one's stop takes one away.
        classStack.add(className);
        Listener[] listeners = snapshotListeners();
        if (listeners != null) {
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].onActivityStarted(activity);
            }
        }
        startedCount++;
        // This fires only when no other activity was started, for example when the app is reopened
        // after every activity stopped. A start that overlaps another activity that is still
        // started leaves the count above 1.
        if (startedCount == 1) {
            if (activity.getClass() == SplashActivity.class || !com.four.common.CommonHelper.shouldShowSplash(activity)) {
                return;
            }
            Intent intent = new Intent(activity, SplashActivity.class);
            // The starting activity's class is passed to SplashActivity under "clz".
            intent.putExtra("clz", activity.getClass());
            activity.startActivity(intent);
        }
    }

    public void dispatchResumed(Activity activity) {
        Listener[] listeners = snapshotListeners();
        if (listeners != null) {
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].onActivityResumed(activity);
            }
        }
    }

    public void dispatchPaused(Activity activity) {
        Listener[] listeners = snapshotListeners();
        if (listeners != null) {
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].onActivityPaused(activity);
            }
        }
    }

    public void dispatchStopped(Activity activity) {
        // Removes the first entry with an equal name, not necessarily the newest one: for example,
        // [A, B, A] becomes [B, A] when A stops.
        Iterator<String> it = classStack.iterator();
        while (it.hasNext()) {
            String next = it.next();
            if (next.equals(activity.getComponentName().getClassName())) {
                classStack.remove(next);
                break;
            }
        }
        Listener[] listeners = snapshotListeners();
        if (listeners != null) {
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].onActivityStopped(activity);
            }
        }
        // Decremented after the listeners run, pairing with the increment in dispatchStarted.
        startedCount--;
    }

    public void dispatchSaveInstanceState(Activity activity, Bundle bundle) {
        Listener[] listeners = snapshotListeners();
        if (listeners != null) {
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].onActivitySaveInstanceState(activity, bundle);
            }
        }
    }

    public void dispatchDestroyed(Activity activity) {
        Listener[] listeners = snapshotListeners();
        if (listeners != null) {
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].onActivityDestroyed(activity);
            }
        }
        activities.remove(activity);
    }

    private Listener[] snapshotListeners() {
        synchronized (listeners) {
            // The copy is taken under the lock, so listeners added or removed during a dispatch do
            // not affect the loop. An empty set gives null, which every caller checks.
            return listeners.size() > 0 ? listeners.toArray(new Listener[0]) : null;
        }
    }

    public void finishAllButHome() {
        int size = activities.size();
        // The size is read once. finish() does not remove entries here; removal happens in
        // dispatchDestroyed.
        for (int i = 0; i < size; i++) {
            if (!activities.get(i).getComponentName().getClassName().equals(HomeActivity.class.getName())) {
                activities.get(i).finish();
            }
        }
    }

    public void finishAll() {
        int size = activities.size();
        for (int i = 0; i < size; i++) {
            activities.get(i).finish();
        }
    }

    public interface Listener {
        void onActivityStarted(Activity activity);

        void onActivityCreated(Activity activity, Bundle bundle);

        void onActivityResumed(Activity activity);

        void onActivitySaveInstanceState(Activity activity, Bundle bundle);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivityDestroyed(Activity activity);
    }
}
