/*
 * Posts an action chosen by the constructor's type argument through ApiEndpoints.sendAction, then
 * decrypts the reply's payload and delivers it as a UserStatusModel to a UserStatusCallback. The
 * flow follows the config task: background request, then main-thread envelope parsing with early
 * failure returns. A reply with getC() of 0 and a getD() payload also saves the decrypted text and
 * the getW() value in the AppSettings singleton.
 */
package secure.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.free.unblock.proxy.secure.vpn.R;

import secure.billing.AppSettings;
import secure.model.BaseResponseModel;
import secure.model.UserStatusModel;
import secure.network.ApiEndpoints;
import secure.util.AppContext;
import secure.util.GsonHelper;
import secure.util.LogUtils;
import secure.util.CryptoUtils;

public class UserStatusTask extends AsyncTask<Object, Void, String> {
    private int type;
    private AppSettings store;
    private UserStatusCallback listener;

    public interface UserStatusCallback {
        /**
         * Every failure, whether transport, parse or server-reported, arrives as a single message
         * string with no code.
         */
        void onFail(String msg);
        void onSuccess(UserStatusModel userStatusModel);
    }

    public UserStatusTask(int type, UserStatusCallback listener) {
        this.type = type;
        this.listener = listener;
        store = AppSettings.getInstance();
    }

    @Override
    protected String doInBackground(Object... params) {
        return request(params);
    }

    @Override
    protected void onPostExecute(String s) {
        handleResponse(s);
    }

    protected String request(Object... paras) {
        return ApiEndpoints.sendAction(type);
    }

    /**
     * Failure order: empty body, an envelope Gson cannot read, a non-empty getM() passed through
     * as it is, then a payload that is missing, fails to decrypt or does not parse into
     * UserStatusModel; all but the getM() case give the generic msg_fail text.
     */
    protected void handleResponse(String s) {
        super.onPostExecute(s);
        if (TextUtils.isEmpty(s) && listener != null) {
            listener.onFail(AppContext.getApplication().getString(R.string.msg_fail));
            return;
        }

        String data = null;
        BaseResponseModel cmr = null;
        try {
            cmr = GsonHelper.getInstance().fromJson(s, BaseResponseModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cmr == null && listener != null) {
            listener.onFail(AppContext.getApplication().getString(R.string.msg_fail));
            return;
        }

        String message = cmr.getM();
        if (!TextUtils.isEmpty(message) && listener != null) {
            listener.onFail(message);
            return;
        }

        if(cmr.getC() == 0 && cmr.getD() != null){
            data = CryptoUtils.decryptString(cmr.getD());
            LogUtils.logDebug("data: " + data);
            store.setUserStatusData(data);
            store.setUserStatusIntervalSecond(cmr.getW());
        }

        if (!TextUtils.isEmpty(data)) {
            UserStatusModel usm = GsonHelper.getInstance().fromJson(data, UserStatusModel.class);
            if (usm != null && listener != null) {
                listener.onSuccess(usm);
                return;
            }
        }

        listener.onFail(AppContext.getApplication().getString(R.string.msg_fail));
    }
}
