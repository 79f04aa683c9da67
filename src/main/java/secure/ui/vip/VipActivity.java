/*
 * Lets the user pick one of three subscription plans, start a purchase through the shared
 * BillingManager and follow the order through verification and a status fetch. onCreate registers
 * verifyListener and onDestroy removes it; between them, billing callbacks drive the screen.
 * onPurchased shows a blocking progress dialog and asks for verification, onVerified fetches the
 * user status, and onStatusReceived stores the results in PrefsStore and opens VipDetailActivity.
 * Failures with the listed statuses open RetryTipsActivity for a result, and RESULT_OK returned
 * under request code 294 starts verifyOrder again.
 */
package secure.ui.vip;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.unblock.proxy.secure.vpn.R;

import secure.billing.ActionNotifier;
import secure.billing.BillingManager;
import secure.model.UserStatusModel;
import secure.ui.base.BaseActivity;
import secure.util.PrefsStore;

public class VipActivity extends BaseActivity {

    private ImageView closeButton;

    private RelativeLayout oneMonthLayout;
    private TextView oneMonthPlan;
    private TextView oneMonthPerMonth;

    private RelativeLayout threeMonthsLayout;
    private TextView threeMonthsPlan;
    private TextView threeMonthsPerMonth;
    private TextView threeMonthsTotalOld;
    private TextView threeMonthsTotal;

    private RelativeLayout oneYearLayout;
    private TextView oneYearPlan;
    private TextView oneYearPerMonth;
    private TextView oneYearTotalOld;
    private TextView oneYearTotal;

    private ImageView oneMonthRadio;
    private ImageView threeMonthsRadio;
    private ImageView oneYearRadio;

    private TextView purchaseButton;

    /**
     * Plan key passed to startSubscription, one of "1_month", "3_months" or "12_months".
     * setupViews sets it to "3_months" before any listener is attached, so the equals checks in
     * the select handlers never see null.
     */
    private String selectedPlan;

    /**
     * Assigned only in onPurchased when an order is active, so the failure and status callbacks
     * check it for null before cancelling.
     */
    private ProgressDialog progressDialog;

    /**
     * Counts tips screens opened since the last onPurchased reset. Trace: at 0 the retry extra is
     * sent and the count becomes 1; at 1 it is sent and becomes 2; at 2 no extra is sent, so from
     * the third failure on only the later label is offered.
     */
    private int retryCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        initViews();
        // Instance field initializers run during construction, so verifyListener is already set
        // here even though it is declared after the methods. This call pairs with removeListener
        // in onDestroy.
        registerListener();
        setupViews();
    }

    private void initViews() {
        closeButton = findViewById(R.id.close);
        oneMonthLayout = findViewById(R.id.one_month);
        oneMonthPlan = findViewById(R.id.one_month_plan);
        oneMonthPerMonth = findViewById(R.id.one_mont_per_month);
        threeMonthsLayout = findViewById(R.id.three_months);
        threeMonthsPlan = findViewById(R.id.three_months_plan);
        threeMonthsPerMonth = findViewById(R.id.three_months_per_month);
        threeMonthsTotalOld = findViewById(R.id.three_months_in_total_old);
        threeMonthsTotal = findViewById(R.id.three_months_in_total);
        oneYearLayout = findViewById(R.id.one_year);
        oneYearPlan = findViewById(R.id.one_year_plan);
        oneYearPerMonth = findViewById(R.id.one_year_per_month);
        oneYearTotalOld = findViewById(R.id.one_year_in_total_old);
        oneYearTotal = findViewById(R.id.one_year_in_total);
        oneMonthRadio = findViewById(R.id.one_month_radio);
        threeMonthsRadio = findViewById(R.id.three_months_radio);
        oneYearRadio = findViewById(R.id.one_year_radio);
        purchaseButton = findViewById(R.id.purchase);
    }

    private void registerListener() {
        BillingManager.getInstance().addListener(verifyListener);
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void setupViews() {
        closeButton.setOnClickListener(this::onCloseClick);
        oneMonthPlan.setText(getString(R.string.plan, 1, 3));
        oneMonthPerMonth.setText(getString(R.string.per_month, "$ 11.99"));
        threeMonthsPlan.setText(getString(R.string.plan, 3, 3));
        threeMonthsPerMonth.setText(getString(R.string.per_month, "$ 6.66"));
        threeMonthsTotalOld.setText(getString(R.string.in_total, "$71.94"));
        // The strike-through flag makes the old three-month total show crossed out next to the new
        // one.
        threeMonthsTotalOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        threeMonthsTotal.setText(getString(R.string.in_total, "$19.99"));
        oneYearPlan.setText(getString(R.string.plan, 12, 3));
        oneYearPerMonth.setText(getString(R.string.per_month, "$ 4.17"));
        oneYearTotalOld.setText(getString(R.string.in_total, "$143.88"));
        oneYearTotalOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        oneYearTotal.setText(getString(R.string.in_total, "$49.99"));
        // The starting highlight matches the three-month selection made in selectThreeMonths*. It
        // has to agree with the "3_months" assigned below, or the early-return guard in those
        // handlers would leave the wrong card highlighted.
        oneMonthLayout.setBackgroundResource(R.drawable.bg_plan);
        threeMonthsLayout.setBackgroundResource(R.drawable.bg_plan_selected);
        oneYearLayout.setBackgroundResource(R.drawable.bg_plan);
        oneMonthRadio.setImageResource(R.color.transparent);
        threeMonthsRadio.setImageResource(R.drawable.ic_radio_fg);
        oneYearRadio.setImageResource(R.color.transparent);
        selectedPlan = "3_months";
        // Each card and its radio share a handler body, so a tap on either one selects the same
        // plan.
        oneMonthLayout.setOnClickListener(this::selectOneMonthLayout);
        threeMonthsLayout.setOnClickListener(this::selectThreeMonthsLayout);
        oneYearLayout.setOnClickListener(this::selectOneYearLayout);
        oneMonthRadio.setOnClickListener(this::selectOneMonthRadio);
        threeMonthsRadio.setOnClickListener(this::selectThreeMonthsRadio);
        oneYearRadio.setOnClickListener(this::selectOneYearRadio);
        purchaseButton.setOnClickListener(this::onPurchaseClick);
    }

    private void selectOneMonthLayout(View view) {
        // Tapping the plan that is already selected returns early, leaving the drawables
        // untouched.
        if (selectedPlan.equals("1_month")) {
            return;
        }
        oneMonthLayout.setBackgroundResource(R.drawable.bg_plan_selected);
        threeMonthsLayout.setBackgroundResource(R.drawable.bg_plan);
        oneYearLayout.setBackgroundResource(R.drawable.bg_plan);
        oneMonthRadio.setImageResource(R.drawable.ic_radio_fg);
        threeMonthsRadio.setImageResource(R.color.transparent);
        oneYearRadio.setImageResource(R.color.transparent);
        selectedPlan = "1_month";
    }

    private void selectThreeMonthsLayout(View view) {
        // Each select handler sets all three backgrounds and all three radios, so exactly one card
        // is highlighted whatever the previous state was.
        if (selectedPlan.equals("3_months")) {
            return;
        }
        oneMonthLayout.setBackgroundResource(R.drawable.bg_plan);
        threeMonthsLayout.setBackgroundResource(R.drawable.bg_plan_selected);
        oneYearLayout.setBackgroundResource(R.drawable.bg_plan);
        oneMonthRadio.setImageResource(R.color.transparent);
        threeMonthsRadio.setImageResource(R.drawable.ic_radio_fg);
        oneYearRadio.setImageResource(R.color.transparent);
        selectedPlan = "3_months";
    }

    private void selectOneYearLayout(View view) {
        if (selectedPlan.equals("12_months")) {
            return;
        }
        oneMonthLayout.setBackgroundResource(R.drawable.bg_plan);
        threeMonthsLayout.setBackgroundResource(R.drawable.bg_plan);
        oneYearLayout.setBackgroundResource(R.drawable.bg_plan_selected);
        oneMonthRadio.setImageResource(R.color.transparent);
        threeMonthsRadio.setImageResource(R.color.transparent);
        oneYearRadio.setImageResource(R.drawable.ic_radio_fg);
        selectedPlan = "12_months";
    }

    private void selectOneMonthRadio(View view) {
        if (selectedPlan.equals("1_month")) {
            return;
        }
        oneMonthLayout.setBackgroundResource(R.drawable.bg_plan_selected);
        threeMonthsLayout.setBackgroundResource(R.drawable.bg_plan);
        oneYearLayout.setBackgroundResource(R.drawable.bg_plan);
        oneMonthRadio.setImageResource(R.drawable.ic_radio_fg);
        threeMonthsRadio.setImageResource(R.color.transparent);
        oneYearRadio.setImageResource(R.color.transparent);
        selectedPlan = "1_month";
    }

    private void selectThreeMonthsRadio(View view) {
        if (selectedPlan.equals("3_months")) {
            return;
        }
        oneMonthLayout.setBackgroundResource(R.drawable.bg_plan);
        threeMonthsLayout.setBackgroundResource(R.drawable.bg_plan_selected);
        oneYearLayout.setBackgroundResource(R.drawable.bg_plan);
        oneMonthRadio.setImageResource(R.color.transparent);
        threeMonthsRadio.setImageResource(R.drawable.ic_radio_fg);
        oneYearRadio.setImageResource(R.color.transparent);
        selectedPlan = "3_months";
    }

    private void selectOneYearRadio(View view) {
        if (selectedPlan.equals("12_months")) {
            return;
        }
        oneMonthLayout.setBackgroundResource(R.drawable.bg_plan);
        threeMonthsLayout.setBackgroundResource(R.drawable.bg_plan);
        oneYearLayout.setBackgroundResource(R.drawable.bg_plan_selected);
        oneMonthRadio.setImageResource(R.color.transparent);
        threeMonthsRadio.setImageResource(R.color.transparent);
        oneYearRadio.setImageResource(R.drawable.ic_radio_fg);
        selectedPlan = "12_months";
    }

    private void onPurchaseClick(View view) {
        // The outcome does not come back from this call; it arrives later through the
        // verifyListener callbacks.
        BillingManager.getInstance().startSubscription(selectedPlan);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 294 is the request code used when opening RetryTipsActivity. Only RESULT_OK, which that
        // screen sets when retry was offered and its button tapped, triggers another verifyOrder;
        // everything else goes to the base class.
        if (requestCode == 294 && resultCode == RESULT_OK) {
            BillingManager.getInstance().verifyOrder();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (verifyListener != null) {
            BillingManager.getInstance().removeListener(verifyListener);
        }
    }

    /**
     * The anonymous listener reads and writes retryCount and progressDialog, so it shares that
     * state with the click handlers of the instance that registered it.
     */
    private BillingManager.OrderListener verifyListener = new BillingManager.OrderListener() {

        @Override
        public void onPurchased() {
            // Skips showing a dialog and starting verification on an activity that is already
            // closing.
            if (VipActivity.this.isFinishing()) {
                return;
            }
            // A fresh purchase resets the retry budget, so two retry offers are available again.
            retryCount = 0;
            // The progress dialog and verification start only when BillingManager reports an
            // active order.
            if (BillingManager.getInstance().isOrderActive()) {
                progressDialog =
                        ProgressDialog.show(VipActivity.this, "", getString(R.string.vip_verifying));
                // Not cancelable, so it stays up until onVerifyFailed, onStatusReceived or
                // onFailed cancels it.
                progressDialog.setCancelable(false);
                BillingManager.getInstance().verifyOrder();
            }
        }

        @Override
        public void onVerified() {
            // Success here does not close the progress dialog; it stays until the status fetch
            // ends in onStatusReceived or onFailed.
            BillingManager.getInstance().fetchUserStatus();
        }

        @Override
        public void onVerifyFailed(int status) {
            // The dialog is dropped for every failure status, including those that do not open the
            // tips screen and leave the user on the plan list.
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            // statuses for which the retry tips are shown
            if (status == 3
                    || status == 99
                    || status == -1) {
                Intent intent = new Intent(VipActivity.this, RetryTipsActivity.class);
                if (retryCount < 2) {
                    intent.putExtra("retry", true);
                }
                retryCount++;
                // Opened for a result, so the tips screen's answer comes back through
                // onActivityResult under the same code.
                startActivityForResult(intent, 294);
            }
        }

        @Override
        public void onStatusReceived(UserStatusModel model) {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            // Each server field is copied to PrefsStore under a fixed key. The ad flag is stored
            // inverted as "disable_ad", so enable_ad true is saved as disable_ad false.
            PrefsStore.getInstance().putInt("remain_seconds", model.getR_secs());
            PrefsStore.getInstance().putBoolean("enable_rate", model.isEnable_rate());
            PrefsStore.getInstance().putBoolean("enable_sign_in", model.isEnable_signin());
            PrefsStore.getInstance().putBoolean("enable_like_us", model.isEnable_facebook_share());
            PrefsStore.getInstance().putBoolean("enable_feedback", model.isEnable_feedback_bonus());
            PrefsStore.getInstance()
                    .putBoolean("enable_rewarded_video", model.isEnable_rewarded_video());
            PrefsStore.getInstance().putBoolean("disable_ad", !model.isEnable_ad());
            // expired day
            PrefsStore.getInstance().putLong("expired_day", model.getS_expiry());
            // is vip user
            if (BillingManager.getInstance().isPurchased()) {
                // The ad setting is applied directly only when BillingManager reports a purchase;
                // the stored preference above is written in either case.
                com.four.common.AdConfig.setAdDisabled(!model.isEnable_ad());
            }
            PrefsStore.getInstance().putInt("user_type", 20);
            // Passes the model's type to ActionNotifier so other parts listening there can react
            // to the new status.
            ActionNotifier.getInstance().notifyAction(model.getType());
            // start result activity
            Intent intent = new Intent(VipActivity.this, VipDetailActivity.class);
            // VipDetailActivity reads "success" to decide whether to open the dialog screen, and
            // finish removes the plan screen so back does not return to it.
            intent.putExtra("success", true);
            startActivity(intent);
            finish();
        }

        @Override
        public void onFailed(String error) {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            // start result activity
            Intent intent = new Intent(VipActivity.this, VipDetailActivity.class);
            intent.putExtra("success", true);
            startActivity(intent);
            finish();
        }
    };
}
