/*
 * Fetches the server list on a background thread, then on the main thread unwraps the JSON
 * response envelope, decrypts its payload with CryptoUtils and hands a list of ConfigModel to a
 * ConfigCallback. doInBackground only calls request, and onPostExecute only calls handleResponse,
 * so the transport and the parsing can be replaced separately. A successful response also writes
 * the fetch time, the getW() value and the decrypted text into the AppSettings singleton.
 * showDialog is a separate helper that shows a blocking message whose only button ends with
 * ActivityStack.finishAll.
 */
package secure.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.free.unblock.proxy.secure.vpn.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import secure.lifecycle.ActivityStack;
import secure.billing.AppSettings;
import secure.model.BaseResponseModel;
import secure.model.ConfigModel;
import secure.network.ApiEndpoints;
import secure.util.AppContext;
import secure.util.CryptoUtils;
import secure.util.GsonHelper;

/**
 * Task that fetches the config list.
 *
 */

public class ConfigTask extends AsyncTask<Object, Void, String> {
    private AppSettings store;
    private ConfigCallback listener;

    /**
     * onFail gets code 1 with the generic msg_fail string when nothing usable arrived, and code 0
     * with the server's own getM() text.
     */
    public interface ConfigCallback {
        void onFail(int code, String msg);
        void onConfigs(List<ConfigModel> list);
    }

    public ConfigTask(ConfigCallback listener) {
        this.listener = listener;
        store = AppSettings.getInstance();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Object... params) {
        return request(params);
    }

    @Override
    protected void onPostExecute(String s) {
        handleResponse(s);
    }

    protected String request(Object... params) {
        return ApiEndpoints.fetchServers();
    }

    /**
     * Checks run in a fixed order and each returns early: empty body, unparseable envelope,
     * non-empty getM(), then payload decode and list parse. Anything left over falls through to
     * the final generic failure, so a reply with getC() of 2 and empty getM() ends in onFail(1,
     * msg_fail).
     */
    protected void handleResponse(String s) {
        super.onPostExecute(s);
        if(TextUtils.isEmpty(s) && listener != null){
            listener.onFail(1, AppContext.getApplication().getString(R.string.msg_fail));
            return;
        }

        BaseResponseModel responseModel = null;
        try {
            responseModel = GsonHelper.getInstance().fromJson(s, BaseResponseModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (responseModel == null && listener != null) {
            listener.onFail(1, AppContext.getApplication().getString(R.string.msg_fail));
            return;
        }

        String message = responseModel.getM();
        if (!TextUtils.isEmpty(message) && listener != null) {
            listener.onFail(0, message);
            return;
        }

        String data = null;
        // Storage happens only when getC() is 0 and getD() is present, and before the decrypted
        // text is parsed, so a list that fails to parse still updates the stored time and
        // interval.
        if (responseModel.getC() == 0 && responseModel.getD() != null) {
            data = CryptoUtils.decryptString(responseModel.getD());
            store.setRequestTimeMillis(System.currentTimeMillis());
            store.setIntervalSecond(responseModel.getW());
            store.setServerData(data);
        }

        if (!TextUtils.isEmpty(data)) {
            // Parse json object with Gson
            java.lang.reflect.Type type = new TypeToken<ArrayList<ConfigModel>>() {}.getType();
            // Gson returns null here for malformed JSON, which also leads to the generic failure
            // below.
            List<ConfigModel> configs = GsonHelper.getInstance().fromJson(data, type);

            if (configs != null && listener != null) {
                listener.onConfigs(configs);
                return;
            }
        }

        listener.onFail(1, AppContext.getApplication().getString(R.string.msg_fail));
    }

    public void showDialog(Context context, String message) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton("Exit", ConfigTask::dismissAndExit).create();
        // Neither the back key nor a tap outside closes the dialog, so the Exit button is the only
        // way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private static void dismissAndExit(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityStack.getInstance().finishAll();
    }
}
