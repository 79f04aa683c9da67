/*
 * Sends a log record to the server on a background thread, skipping it inside the interval the
 * server last returned, and makes at most one retry.
 */
package secure.billing;

import android.text.TextUtils;

import secure.model.BaseResponseModel;
import secure.network.ApiEndpoints;
import secure.util.GsonHelper;

public class ReportSender {

    /**
     * Each call starts its own thread. A retry calls back here with retry false, so a record is
     * attempted at most twice, the second time on a fresh thread.
     */
    public static void submit(String type, String key, String target, String value, boolean retry) {
        new Thread(() -> sendWithRetry(type, key, target, value, retry)).start();
    }

    private static void sendWithRetry(String type, String key, String target, String value, boolean retry) {
        AppSettings settings = AppSettings.getInstance();
        // Skips sending while inside the server-given interval (in long, so long intervals hold).
        if (System.currentTimeMillis() - settings.getLastLogTimeMillis() < settings.getLogIntervalSecond() * 1000L) {
            return;
        }
        // A null or empty response, an unparsable body and a nonzero code all count as failures
        // and lead to the single retry.
        String response = ApiEndpoints.sendLog(type, key, target, value);
        if (!TextUtils.isEmpty(response)) {
            BaseResponseModel model;
            try {
                model = GsonHelper.getInstance().fromJson(response, BaseResponseModel.class);
            } catch (Exception e) {
                e.printStackTrace();
                model = null;
            }
            if (model != null && model.getC() == 0) {
                settings.setLastLogTimeMillis(System.currentTimeMillis());
                // For example, a reply with w = 60 makes every send within the next 60 seconds
                // return early.
                settings.setLogIntervalSecond(model.getW());
            } else if (retry) {
                submit(type, key, target, value, false);
            }
        } else if (retry) {
            submit(type, key, target, value, false);
        }
    }
}
