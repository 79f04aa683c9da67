package secure.ui.dialog;

import android.os.Bundle;

import com.free.unblock.proxy.secure.vpn.R;

import secure.ui.base.BaseActivity;

/**
 * Dialog-style notice that VIP servers need a VIP account; its button closes it.
 */
public class KindlyRemindDialogActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kindly_remind);
        // No result is set, so a caller waiting for one receives RESULT_CANCELED.
        findViewById(R.id.ok).setOnClickListener(v -> finish());
    }
}
