/*
 * Sends a completed purchase's purchase.e() and purchase.f() values to ApiEndpoints.submitOrder on
 * a background thread and reports the server's verdict to a PurchaseCallback on the main thread.
 * Unlike the config and status tasks, the reply carries no encrypted payload and nothing is
 * stored.
 */
package secure.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.billingclient.api.g;
import com.free.unblock.proxy.secure.vpn.R;

import secure.model.BaseResponseModel;
import secure.network.ApiEndpoints;
import secure.util.AppContext;
import secure.util.GsonHelper;

/**
 * Verify purchase task.
 *
 */

public class PurchaseVerifyTask extends AsyncTask<Object, Void, String> {
    private g purchase;
    private PurchaseCallback callback;

    public PurchaseVerifyTask(g purchase, PurchaseCallback callback) {
        this.purchase = purchase;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Object... objects) {
        return request(objects);
    }

    @Override
    protected void onPostExecute(String s) {
        handleResponse(s);
    }

    protected String request(Object... objects) {
        return ApiEndpoints.submitOrder(purchase.e(), purchase.f());
    }

    /**
     * Empty or unparseable replies fail with the generic msg_fail text and -1; a non-empty getM()
     * fails with that text and the reply's getC(); otherwise a getC() of 0 means success and any
     * other value gives the generic failure with -1. For example, an empty getM() with getC() of 3
     * yields onFail(msg_fail, -1).
     */
    protected void handleResponse(String s) {
        if(TextUtils.isEmpty(s)){
            callback.onFail(AppContext.getApplication().getString(R.string.msg_fail), -1);
            return;
        }

        BaseResponseModel cmr = null;
        try {
            cmr = GsonHelper.getInstance().fromJson(s, BaseResponseModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cmr == null) {
            callback.onFail(AppContext.getApplication().getString(R.string.msg_fail), -1);
            return;
        }

        String message = cmr.getM();
        if (!TextUtils.isEmpty(message) && callback != null) {
            // Show the error message of service server directly
            callback.onFail(message, cmr.getC());
            return;
        }

        int c = cmr.getC();
        if (c == 0 && callback != null) {
            callback.onSuccess();
        } else {
            callback.onFail(AppContext.getApplication().getString(R.string.msg_fail), -1);
        }
    }

    public interface PurchaseCallback {
        void onSuccess();
        void onFail(String msg, int errCode);
    }
}
