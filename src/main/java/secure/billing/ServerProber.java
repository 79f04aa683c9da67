/*
 * Looks up address information and searches for a working ping timeout on the executor, then
 * reports both to a callback. A one-minute fallback reports timeout 0 if the search has not
 * delivered by then. The static finished flag lets only the first of the two paths deliver, and
 * info and bestTimeout are static, so they hold whatever the most recent run stored.
 */
package secure.billing;

import android.text.TextUtils;

import secure.model.InformationModel;
import secure.network.ApiEndpoints;
import secure.thread.AsyncExecutor;
import secure.util.GsonHelper;
import secure.util.PingUtil;

public class ServerProber {
    /**
     * Reset on each start and set by whichever path reports first, so the other path skips the
     * callback.
     */
    private static boolean finished;
    private static InformationModel info;
    private static int bestTimeout;

    public static void start(int startTimeout, Callback callback) {
        finished = false;
        // Fallback: report without a timeout if probing has not finished within a minute
        AsyncExecutor.postDelayed(() -> {
            if (callback != null && !finished) {
                finished = true;
                callback.onFix(0, info);
            }
        }, 60000L);

        AsyncExecutor.post(() -> {
            long start = System.currentTimeMillis();
            String response = ApiEndpoints.fetchUrl("http://lookup.vpnapp.example/v1/ip");
            String lookup = TextUtils.isEmpty(response) ? ApiEndpoints.fetchUrl("http://lookup.vpnapp.example/v1/ip") : response;

            info = GsonHelper.getInstance().fromJson(lookup, InformationModel.class);

            int timeout = startTimeout;
            if (timeout == 0) {
                // A start timeout of 0 means 1500 is used.
                timeout = 1500;
            }
            int min = 800;

            // Step the timeout down by 50 until a ping result comes in below 999
            for (bestTimeout = min; timeout >= min; timeout -= 50) {
                if (PingUtil.ping(timeout) < 999) {
                    bestTimeout = timeout;
                    break;
                }
            }

            if (callback != null && !finished) {
                finished = true;
                long elapsed = System.currentTimeMillis() - start;
                // The report comes no earlier than 3 s after the work began: 1200 ms elapsed gives
                // a 1800 ms delay, and 3500 ms gives none.
                long delay = elapsed < 3000L ? 3000L - elapsed : 0L;
                AsyncExecutor.postDelayed(() -> callback.onFix(bestTimeout, info), delay);
            }
        });
    }

    public interface Callback {
        void onFix(int timeout, InformationModel info);
    }
}
