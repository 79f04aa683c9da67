/*
 * Shows free and VIP server lists as two tabs and refreshes the server configuration data. On
 * creation, the intent's page extra picks the starting tab. If the latency cache is more than a
 * minute old, the cached latencies are cleared and a ConfigTask fetch starts behind a progress
 * dialog that cannot be cancelled. The refresh button runs the same fetch but flags it, so a
 * successful result broadcasts update_data. A frame animation runs between onStart and onStop, and
 * tapping it opens LoadingActivity.
 */
package secure.ui.line;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.unblock.proxy.secure.vpn.R;

import java.util.ArrayList;
import java.util.List;

import secure.billing.AppSettings;
import secure.billing.LatencyCache;
import secure.model.ConfigModel;
import secure.task.ConfigTask;
import secure.ui.base.BaseActivity;
import secure.ui.dialog.LoadingActivity;
import secure.ui.widget.FrameImageView;
import secure.util.AnimationFrames;

public class LineActivity extends BaseActivity {

    private Toolbar toolbar;
    private ImageView backButton;
    private TextView titleView;
    private ImageView shareButton;
    private ImageView refreshButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LineTabAdapter linePagerAdapter;

    /**
     * Tab shown first; readIntentState sets it from the page extra, and setupUi selects it once
     * the tabs are built.
     */
    private int initialPage = 0;

    private ConfigTask serverFetchTask;

    private AppSettings configHolder;
    private ProgressDialog loadingDialog;

    /**
     * Set by the refresh button; once true, it stays true for every later fetch in this activity.
     */
    private boolean reloadRequested;
    private FrameImageView frameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line);
        bindViews();
        // readIntentState must run before setupUi, which selects the tab this call reads from the
        // intent.
        readIntentState();
        setupUi();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (frameView != null) {
            frameView.setRepeatCount(Animation.INFINITE);
            // New random frames are picked on each start, so returning to the screen may show a
            // different animation.
            frameView.setAnimationFrames(AnimationFrames.getInstance().randomFrames());
            frameView.setRepeatNormalDelay();
            frameView.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (frameView != null) {
            // Stops the animation while the screen is hidden; onStart restarts it.
            frameView.stop();
        }
    }

    private void setupUi() {
        setSupportActionBar(toolbar);
        titleView.setText(getString(R.string.label_line));
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this::onBackClick);

        shareButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(this::onShareClick);

        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setOnClickListener(this::onRefreshClick);

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.free_line));
        titles.add(getString(R.string.vip_line));
        linePagerAdapter = new LineTabAdapter(getSupportFragmentManager(), this, titles);
        viewPager.setAdapter(linePagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Custom tab views are set only after setupWithViewPager, which creates the tabs from the
        // pager adapter.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) tab.setCustomView(linePagerAdapter.createTabView(i));
        }
        // With only two pages, a limit of three keeps both fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the free tab; any other position shows the VIP title.
                titleView.setText(getString(position == 0 ? R.string.free_line : R.string.vip_line));
            }
        });
        // initialPage must be 0 or 1 here, because getTabAt returns null for any other index.
        tabLayout.getTabAt(initialPage).select();

        frameView.setOnClickListener(this::openLoadingScreen);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onShareClick(View view) {
        shareApp();
    }

    private void onRefreshClick(View view) {
        reloadServers();
    }

    private void openLoadingScreen(View view) {
        Intent intent = new Intent(this, LoadingActivity.class);
        startActivity(intent);
    }

    private void readIntentState() {
        reloadRequested = false;
        configHolder = AppSettings.getInstance();
        Intent data = getIntent();
        if (data != null) {
            // Falls back to the first tab when the extra is absent.
            initialPage = data.getIntExtra("page", 0);
        }

        // 一分钟更新一次
        if (System.currentTimeMillis() - LatencyCache.getInstance().getTimestamp() > 60 * 1000) {
            // Cached latencies are dropped before the refetch starts.
            LatencyCache.getInstance().setLatencyMap(null);
            fetchServers();
        }
    }

    public void reloadServers() {
        // Marks the fetch as a user refresh, so a successful result broadcasts update_data.
        reloadRequested = true;
        fetchServers();
    }

    private void fetchServers() {
        // Closes a dialog left from an earlier fetch before the field is replaced.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        loadingDialog = ProgressDialog.show(this, "", getString(R.string.msg_purchase_loading));
        // Not cancellable: the dialog stays until the task calls back with success or failure.
        loadingDialog.setCancelable(false);

        serverFetchTask = new ConfigTask(new ConfigTask.ConfigCallback() {
            @Override
            public void onConfigs(List<ConfigModel> configs) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }

                // The latency map is cleared again once new configs arrive.
                LatencyCache.getInstance().setLatencyMap(null);

                // The automatic fetch from readIntentState broadcasts nothing unless a refresh has
                // already set the flag.
                if (reloadRequested) {
                    sendBroadcast(new Intent("update_data"));
                }
            }

            @Override
            public void onFail(int resultCode, String message) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                // Only result code 0 shows an error dialog; any other code just closes the
                // progress dialog.
                if (resultCode == 0) {
                    showFetchError(message);
                }
            }
        });

        serverFetchTask.execute();
    }

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.toolbar_title);
        shareButton = findViewById(R.id.share);
        refreshButton = findViewById(R.id.refresh);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        frameView = findViewById(R.id.frame_iv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any outstanding fetch, then closes the dialog and stops the animation, clearing
        // both fields.
        if (serverFetchTask != null) {
            serverFetchTask.cancel(true);
        }

        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
        if (frameView != null) {
            frameView.stop();
            frameView = null;
        }
    }

    private void showFetchError(String errorMsg) {
        // No dialog is shown for an activity that is already finishing.
        if (isFinishing()) {
            return;
        }
        if (serverFetchTask != null) {
            // The error dialog is shown through the task that failed, with this activity as its
            // host.
            serverFetchTask.showDialog(this, errorMsg);
        }
    }
}
