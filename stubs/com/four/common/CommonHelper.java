/* Stand-in for the ad/common SDK's helper: only tracks whether it was initialised. */
package com.four.common;

import android.app.Activity;

public final class CommonHelper {
    private static boolean initialized;

    public static void ensureInitialized() {
        initialized = true;
    }

    /** True once initialised. */
    public static boolean shouldShowSplash(Activity activity) {
        return initialized;
    }
}
