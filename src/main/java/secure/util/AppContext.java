/*
 * Finds the running Application object without needing a Context, so static helpers elsewhere can
 * reach resources and preferences. Nothing is cached: every call repeats the lookup, and the
 * result is null if both strategies fail.
 */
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
            Class<?> runtimeInit = Class.forName("com.android.internal.os.RuntimeInit");
            Field applicationObject = runtimeInit.getDeclaredField("mApplicationObject");
            applicationObject.setAccessible(true);
            Object applicationThread = applicationObject.get(null);
            // mApplicationObject holds an inner-class instance, and its synthetic this$0 field is
            // the enclosing ActivityThread that owns mInitialApplication.
            Field outer = applicationThread.getClass().getDeclaredField("this$0");
            outer.setAccessible(true);
            Object activityThread = outer.get(applicationThread);
            Field initialApplication = activityThread.getClass().getDeclaredField("mInitialApplication");
            initialApplication.setAccessible(true);
            application = (Application) initialApplication.get(activityThread);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached after one of the three caught exceptions or a null field value;
        // ActivityThread.currentApplication is then invoked reflectively, and any exception there
        // leaves null for the caller.
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return application;
    }
}
