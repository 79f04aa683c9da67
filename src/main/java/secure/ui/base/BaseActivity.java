package secure.ui.base;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.free.unblock.proxy.secure.vpn.R;

/**
 * Base of every screen.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Offers the app's share text through the system chooser.
     */
    protected void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
        // createChooser shows the picker every time, even when the user has a default app for
        // text.
        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
    }
}
