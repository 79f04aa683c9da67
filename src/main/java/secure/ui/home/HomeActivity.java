package secure.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.unblock.proxy.secure.vpn.R;

import java.util.List;

import secure.billing.Analytics;
import secure.billing.AppSettings;
import secure.billing.ServerListParser;
import secure.model.ConfigModel;
import secure.model.VpnServiceModel;
import secure.task.ConfigTask;
import secure.ui.base.BaseActivity;
import secure.ui.feedback.FeedbackActivity;
import secure.ui.line.LineActivity;
import secure.ui.vip.VipActivity;
import secure.util.GsonHelper;

/**
 * Home screen: the chosen server, which opens the server list for a new pick, and the VIP and
 * feedback entries.
 */
public class HomeActivity extends BaseActivity {
    private static final int REQUEST_LINE = 1;

    private ImageView flagView;
    private TextView serverNameView;
    /**
     * Kept in a field because the fail callback calls showDialog on this same task.
     */
    private ConfigTask serverFetchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        flagView = findViewById(R.id.flag);
        serverNameView = findViewById(R.id.server_name);
        findViewById(R.id.server).setOnClickListener(
                v -> startActivityForResult(new Intent(this, LineActivity.class), REQUEST_LINE));
        findViewById(R.id.vip).setOnClickListener(
                v -> startActivity(new Intent(this, VipActivity.class)));
        findViewById(R.id.feedback).setOnClickListener(
                v -> startActivity(new Intent(this, FeedbackActivity.class)));
        showSelectedServer();
        // Runs on every creation, a rotation included, so the cache is filled again each time.
        fetchServers();
    }

    /**
     * Fills the server list cache that the list screen shows on open; the task stores the list, and
     * only a server message (code 0) is shown, as the list screen does.
     */
    private void fetchServers() {
        serverFetchTask = new ConfigTask(new ConfigTask.ConfigCallback() {
            @Override
            public void onConfigs(List<ConfigModel> configs) {
            }

            @Override
            public void onFail(int resultCode, String message) {
                // isFinishing keeps a dialog from opening on a screen that is closing.
                if (resultCode == 0 && !isFinishing()) {
                    serverFetchTask.showDialog(HomeActivity.this, message);
                }
            }
        });
        serverFetchTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Backing out of the list gives RESULT_CANCELED or no data, and the stored pick then stays
        // as it was.
        if (requestCode == REQUEST_LINE && resultCode == RESULT_OK && data != null) {
            // The pick is kept as JSON; fastConnect tells a best-ping pick (1) from a tapped row.
            VpnServiceModel model = (VpnServiceModel) data.getSerializableExtra("data");
            // Stored before showSelectedServer, which reads the pick back from the settings. A
            // missing fastConnect extra counts as 0.
            AppSettings.getInstance().setSelectedVpnService(GsonHelper.getInstance().toJson(model));
            Analytics.getInstance().setFastConnect(data.getIntExtra("fastConnect", 0));
            showSelectedServer();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * With no server chosen yet the row keeps its "choose a server" text.
     */
    private void showSelectedServer() {
        // Gson returns null for a null string, which is how the no-pick case reaches the check
        // below.
        VpnServiceModel model = GsonHelper.getInstance()
                .fromJson(AppSettings.getInstance().getSelectedVpnService(), VpnServiceModel.class);
        if (model != null) {
            serverNameView.setText(model.getName());
            // The flag is looked up from the code again, since resource ids change between builds.
            flagView.setImageResource(ServerListParser.getFlagResource(model.getCode()));
        }
    }
}
