/*
 * Loading screen: the frame widget plays the shared loading frames PASSES times, and its end
 * callback closes the activity.
 */
package secure.ui.dialog;

import android.os.Bundle;

import com.free.unblock.proxy.secure.vpn.R;

import secure.ui.base.BaseActivity;
import secure.ui.widget.FrameImageView;
import secure.util.AnimationFrames;

/**
 * Plays the loading frames for a set number of passes, then closes.
 */
public class LoadingActivity extends BaseActivity {
    private static final int PASSES = 2;

    private FrameImageView frameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        frameView = findViewById(R.id.frame_iv);
        frameView.setAnimationFrames(AnimationFrames.getInstance().getLoadingFrames());
        frameView.setRepeatCount(PASSES);
        // finish is the end callback, so closing needs no timer of its own.
        frameView.setAnimationListener(this::finish);
        frameView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the frames when the screen is destroyed before the passes end, so the animation
        // does not keep running after the activity is gone.
        frameView.stop();
    }
}
