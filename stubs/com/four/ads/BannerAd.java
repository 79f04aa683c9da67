/* Stand-in for the ad SDK's banner: load() makes a plain "Ad" view and reports it loaded on the
   main thread. */
package com.four.ads;

import android.app.ActivityThread;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public class BannerAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private View view;

    public interface AdListener {
        void onAdLoaded(BannerAd ad);

        void onAdFailed(BannerAd ad, String error);

        void onAdClicked(BannerAd ad);

        void onAdShown(BannerAd ad);

        void onAdClosed(BannerAd ad);
    }

    public void load(String adUnitId, AdListener listener) {
        TextView text = new TextView(ActivityThread.currentApplication());
        text.setText("Ad");
        text.setBackgroundColor(0xFFEEEEEE);
        view = text;
        main.post(() -> listener.onAdLoaded(this));
    }

    public View getView() {
        return view;
    }

    /** Drops the view and any pending callback. */
    public void destroy() {
        main.removeCallbacksAndMessages(null);
        view = null;
    }
}
