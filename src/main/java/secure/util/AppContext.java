package secure.util;

import android.app.Application;

import java.lang.reflect.Field;

/**
 * Get Application context.
 *
 */

public class AppContext {
    public static Application getApplication() {
        Application application = null;
        try {
            // Reaches the Application through hidden framework fields by reflection. This depends
            // on platform internals, so ActivityThread's own record stands in below where they fail.
            Class<?> activityThread = Class.forName("com.android.internal.os.RuntimeInit");
            Field activity = activityThread.getDeclaredField("mApplicationObject");
            activity.setAccessible(true);
            Object app = activity.get(null);
            Field base = app.getClass().getDeclaredField("this$0");
            base.setAccessible(true);
            Object appBase = base.get(app);
            Field mApplication = appBase.getClass().getDeclaredField("mInitialApplication");
            mApplication.setAccessible(true);
            application = (Application) mApplication.get(appBase);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null result makes every caller that dereferences it throw a NullPointerException.
        return application;
    }
}
