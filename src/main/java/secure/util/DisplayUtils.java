/*
 * Converts dp to pixels using the Application's display density.
 */
package secure.util;

import android.util.DisplayMetrics;

/**
 * Display utilities.
 *
 */

public class DisplayUtils {

    public static float getDensity(){
        DisplayMetrics dm = getDisplayMetrics();
        return dm.density;
    }

    public static DisplayMetrics getDisplayMetrics(){
        return AppContext.getApplication().getResources().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * getDensity() + 0.5f);
    }
}
