/*
 * Shows a tips screen after an order check fails, offering a button that closes the screen and a
 * way to write to support by mail. onCreate inflates the layout, looks up the three views and
 * reads the "retry" extra before setting up texts and listeners, because the button label depends
 * on that flag. Tapping the body text forwards to the contact view. Tapping the button finishes
 * the screen, setting RESULT_OK only when the flag was set, so the caller can tell a retry from a
 * dismissal.
 */
package secure.ui.vip;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.free.unblock.proxy.secure.vpn.R;

import secure.ui.base.BaseActivity;

public class RetryTipsActivity extends BaseActivity {

    private TextView contentText;
    private TextView retryButton;
    private TextView contactView;

    private boolean retryFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retry_tips);
        initViews();
        // Must run before setupViews, since retryFlag picks both the button label there and
        // whether onRetryClick reports RESULT_OK.
        readRetryExtra();
        setupViews();
    }

    private void initViews() {
        contentText = this.findViewById(R.id.content);
        retryButton = this.findViewById(R.id.retry);
        contactView = this.findViewById(R.id.contact);
    }

    private void readRetryExtra() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra reads as false, and a null intent leaves the field at its default
            // false, so the screen then offers only the later label.
            retryFlag = intent.getBooleanExtra("retry", false);
        }
    }

    private void setupViews() {
        contentText.setText(
                Html.fromHtml(getString(R.string.retry_content, "support@vpn-app.example")));
        contentText.setOnClickListener(this::onContentClick);
        retryButton.setText(getString(retryFlag ? R.string.retry_retry : R.string.retry_retry_later));
        retryButton.setOnClickListener(this::onRetryClick);
        contactView.setOnClickListener(this::onContactClick);
    }

    private void onContentClick(View view) {
        // performClick runs onContactClick, so the whole text acts as a mail link.
        contactView.performClick();
    }

    private void onRetryClick(View view) {
        if (retryFlag) {
            // Without the flag no result is set, and the caller receives the default canceled
            // result.
            setResult(RESULT_OK);
        }
        finish();
    }

    private void onContactClick(View view) {
        // ACTION_SENDTO with a mailto URI limits handlers to mail apps, with the subject filled
        // in.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:support@vpn-app.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        // Without a mail app nothing handles the intent, and the screen stays as it is.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
