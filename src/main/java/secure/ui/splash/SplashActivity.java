package secure.ui.splash;

import android.content.Intent;
import android.os.Bundle;

import com.free.unblock.proxy.secure.vpn.R;

import secure.billing.ServerProber;
import secure.model.InformationModel;
import secure.ui.base.BaseActivity;
import secure.ui.home.HomeActivity;

/**
 * Launcher screen, also shown when the app returns to the foreground: it waits for ServerProber,
 * then opens home on a cold start, or just closes to uncover the screen passed as "clz".
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ServerProber.start(0, this::onFix);
    }

    /**
     * Both arguments are unused; only the probe finishing matters here.
     */
    private void onFix(int timeout, InformationModel info) {
        // "clz" is present only when the app returns to the foreground. Then finishing alone
        // uncovers that screen, and nothing new is started.
        if (getIntent().getSerializableExtra("clz") == null) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        // Home is started before finish, so the splash never stays in the back stack.
        finish();
    }
}
