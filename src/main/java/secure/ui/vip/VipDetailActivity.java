/*
 * Displays the current plan name, expiry date and auto-renew state, and launches
 * SuperVipDialogActivity on top when opened with a true "success" extra. The expiry comes from the
 * "expired_day" entry that VipActivity writes to PrefsStore after a status fetch. The plan name
 * and purchase state are read from BillingManager.
 */
package secure.ui.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.unblock.proxy.secure.vpn.R;

import java.text.SimpleDateFormat;

import secure.billing.BillingManager;
import secure.ui.base.BaseActivity;
import secure.util.PrefsStore;

public class VipDetailActivity extends BaseActivity {

    private ImageView backButton;

    private TextView titleText;

    private TextView planText;

    private TextView dayText;

    private TextView autoRenewText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_detail);
        initViews();
        showSuperVipIfSuccess();
        setupViews();
    }

    private void initViews() {
        backButton = this.findViewById(R.id.toolbar).findViewById(R.id.back);
        titleText = this.findViewById(R.id.toolbar).findViewById(R.id.title);
        planText = this.findViewById(R.id.plan);
        dayText = this.findViewById(R.id.day);
        autoRenewText = this.findViewById(R.id.auto);
    }

    private void showSuperVipIfSuccess() {
        Intent intent = getIntent();
        // A null intent or a missing extra means no dialog. The launch happens before setupViews,
        // but the dialog screen still appears above this one.
        if (intent != null && intent.getBooleanExtra("success", false)) {
            startActivity(new Intent(this, SuperVipDialogActivity.class));
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void setupViews() {
        backButton.setOnClickListener(this::onBackClick);
        titleText.setText(getString(R.string.label_super_vip_plan));
        // The month name follows the default locale, for example "Jan 02, 1970".
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
        long day = PrefsStore.getInstance().getLong("expired_day");
        // The stored value is taken as seconds and multiplied by 1000 to get milliseconds, so
        // 86400 becomes 86,400,000 ms, which prints as "Jan 02, 1970" in UTC.
        dayText.setText(format.format(day * 1000L));
        planText.setText(BillingManager.getInstance().getPlanName());
        // Shows "ON" whenever BillingManager reports a purchase and "OFF" otherwise.
        autoRenewText.setText(BillingManager.getInstance().isPurchased() ? "ON" : "OFF");
    }
}
