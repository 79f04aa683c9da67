/*
 * Shows a one-button screen that closes itself when the button is tapped. onCreate inflates the
 * layout, finds the button, runs an empty data step and only then attaches the listener, so the
 * button lookup must succeed before setupListeners runs.
 */
package secure.ui.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.free.unblock.proxy.secure.vpn.R;

import secure.ui.base.BaseActivity;

public class SuperVipDialogActivity extends BaseActivity {

    private TextView enjoyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_vip_dialog);
        initViews();
        initData();
        setupListeners();
    }

    private void initViews() {
        enjoyButton = findViewById(R.id.enjoy_it_now);
    }

    private void initData() {

    }

    private void onEnjoyClick(View view) {
        finish();
    }

    private void setupListeners() {
        enjoyButton.setOnClickListener(this::onEnjoyClick);
    }
}
