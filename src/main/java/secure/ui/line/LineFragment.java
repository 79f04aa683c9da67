/*
 * Shows one tier of VPN servers, chosen by the type argument (0, 1 or 2), and hands the picked
 * server back to the host activity as its result. Each load parses server JSON from the settings
 * cache and applies pings from a shared latency cache, or measures them behind a blocking dialog.
 * It then filters the list to the tab's tier and sorts by ping when the user's level allows. The
 * lazy-load hook, the update_data broadcast and ActionNotifier events all re-run that same load
 * path. The paid tab also follows billing events, verifies orders and stores the returned user
 * status in preferences.
 */
package secure.ui.line;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.four.ads.BannerAd;
import com.free.unblock.proxy.secure.vpn.R;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import secure.billing.ActionNotifier;
import secure.billing.AppSettings;
import secure.billing.BillingManager;
import secure.billing.LatencyCache;
import secure.billing.ServerListParser;
import secure.thread.AsyncExecutor;
import secure.ui.listener.ItemSelectListener;
import secure.ui.base.BaseFragment;
import secure.util.DisplayUtils;
import secure.util.GsonHelper;
import secure.util.LogUtils;
import secure.util.PingUtil;
import secure.util.PrefsStore;
import secure.model.ConfigModel;
import secure.model.UserStatusModel;
import secure.model.VpnServiceModel;
import secure.ui.dialog.KindlyRemindDialogActivity;
import secure.ui.vip.RetryTipsActivity;
import secure.ui.vip.VipActivity;
import secure.ui.vip.VipDetailActivity;
import secure.ui.widget.SignalView;

public class LineFragment extends BaseFragment implements ItemSelectListener, LineAdapter.OnLineClickListener {

    /**
     * Tier shown by this page, read from the arguments; tiers 0, 1 and any other value keep server
     * types 0, 10 and 20 in showServers.
     */
    private int type;
    private WeakHandler handler;
    private BannerAd adController;
    private LineActivity activity;
    private SwipeRefreshLayout swipeRefresh;
    private FrameLayout adContainer;
    private RecyclerView recyclerView;
    private LineAdapter adapter;
    private RelativeLayout selectView;
    private FrameLayout signalContainer;
    private TextView nameView;
    private RelativeLayout svipView;

    /**
     * Servers parsed on the last load. showServers filters this list in place, so after display it
     * holds only this tab's tier, and both click handlers index into it.
     */
    private List<VpnServiceModel> servers;

    /**
     * Counts verification failures shown since the last purchase; only the first two tips screens
     * get the retry flag.
     */
    private int retryCount;
    private AppSettings serverCache;
    /**
     * One dialog shared by ping measuring and order verifying; each path cancels it when its stage
     * ends.
     */
    private ProgressDialog progressDialog;

    private BroadcastReceiver receiver;

    /**
     * Any notifier event reloads the list, so a change of user level re-filters and redraws this
     * page.
     */
    @Override
    public void onSelect(int index) {
        LogUtils.logDebug("newStatus");
        loadServers();
    }

    // Holds the fragment weakly so a pending ad message does not leak it
    private static class WeakHandler extends Handler {

        private WeakReference<Fragment> fragmentRef;

        WeakHandler(Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // onAdLoaded sends the only message, so any message means the banner is ready to
            // attach.
            if (fragmentRef != null && fragmentRef.get() != null) {
                LineFragment fragment = (LineFragment) fragmentRef.get();
                fragment.refreshAd();
            }
        }
    }

    /**
     * The tier goes into the arguments so it survives the framework recreating the fragment.
     */
    public static LineFragment newInstance(int type) {
        LineFragment fragment = new LineFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity stays null when the host is not a LineActivity.
        if (context instanceof LineActivity) {
            activity = (LineActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_line, container, false);
        bindViews(view);
        // Must run before resetState, because loadAd chooses the ad unit from type.
        readArguments();
        resetState();
        return view;
    }

    /**
     * Receiver registration and the first load happen on the base class's lazy-load hook, not at
     * view creation.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        initReceiver();
        loadServers();
    }

    private void resetState() {
        adapter = new LineAdapter(activity);
        adapter.setOnLineClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        selectView.setOnClickListener(this::onSelectClicked);
        handler = new WeakHandler(this);
        loadAd();
        swipeRefresh.setOnRefreshListener(this::onRefresh);
        svipView.setOnClickListener(LineFragment::onPurchaseClicked);
    }

    private void onSelectClicked(View v) {
        // user_type levels 10 and 20 match the server types of tiers 1 and 2; with no stored value
        // the level is 0, so both gates apply.
        if (type == 2 && PrefsStore.getInstance().getInt("user_type", 0) < 20) {
            startActivity(new Intent(activity, VipActivity.class));
            return;
        }
        if (type == 1 && PrefsStore.getInstance().getInt("user_type", 0) < 10) {
            startActivity(new Intent(activity, KindlyRemindDialogActivity.class));
            return;
        }
        if (servers == null || servers.isEmpty()) {
            return;
        }
        // Pick the server with the lowest ping
        int index = 0;
        // Ties keep the earlier index; for example, pings 120, 80, 80 give index 1.
        for (int i = 0; i < servers.size(); ++i) {
            if (servers.get(i).getPing() < servers.get(index).getPing()) {
                index = i;
            }
        }
        Intent data = new Intent();
        data.putExtra("data", servers.get(index));
        data.putExtra("fastConnect", 1);
        // The result goes to whoever started LineActivity, and finishing it closes the whole
        // picker, not only this page.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * The spinner is hidden at once and the reload is left to the activity; this page redraws when
     * loadServers runs again, for example on the update_data broadcast.
     */
    private void onRefresh() {
        swipeRefresh.setRefreshing(false);
        activity.reloadServers();
    }

    private static void onPurchaseClicked(View v) {
        BillingManager.getInstance().startSubscription("1_month");
    }

    private void initReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter already admits only update_data, and the action is checked again
                // here.
                if (intent == null || !intent.getAction().equals("update_data")) {
                    return;
                }
                LogUtils.logDebug("initReceiver");
                loadServers();
            }
        };
        // Registered on the activity, so onDestroy unregisters it through the same activity.
        activity.registerReceiver(receiver, new IntentFilter("update_data"));
    }

    private void readArguments() {
        serverCache = AppSettings.getInstance();
        Bundle arg = getArguments();
        if (arg != null) {
            type = arg.getInt("type");
        }
        // Only the paid tab listens for billing events, so purchase callbacks never reach the
        // other tabs.
        if (type == 2) {
            BillingManager.getInstance().addListener(vipListener);
        }
        ActionNotifier.getInstance().addListener(this);
    }

    /**
     * Rebuilds servers from the cached JSON on each call; nothing is shown when the JSON is empty
     * or parsing yields null.
     */
    private void loadServers() {
        String json = serverCache.getServerData();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        List<ConfigModel> list = GsonHelper.getInstance().fromJson(json, new TypeToken<ArrayList<ConfigModel>>() {
        }.getType());
        servers = ServerListParser.parseServices(list);
        if (servers == null) {
            return;
        }

        // With no shared latency map yet, pings are measured and the list appears later from
        // onPingFinished; the dialog cannot be cancelled, so the user waits.
        if (LatencyCache.getInstance().getLatencyMap() == null) {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            progressDialog = ProgressDialog.show(activity, "", getString(R.string.msg_purchase_loading));
            progressDialog.setCancelable(false);
            measurePing(true);
            return;
        }

        // Servers missing from the map get 999, the same value used for failed pings, so they sort
        // last.
        Map<String, Integer> latencyMap = LatencyCache.getInstance().getLatencyMap();
        for (VpnServiceModel model : servers) {
            Integer ping = latencyMap.get(model.getName());
            if (ping != null) {
                model.setPing(ping);
            } else {
                model.setPing(999);
            }
        }
        showServers();
    }

    /**
     * Starts one thread per server, then collects the results after a fixed 2000 ms whether or not
     * every ping has finished.
     */
    private void measurePing(boolean isMain) {
        for (VpnServiceModel model : servers) {
            new Thread(() -> pingServer(model)).start();
        }
        AsyncExecutor.postDelayed(() -> onPingFinished(isMain), 2000L);
    }

    private static void pingServer(VpnServiceModel model) {
        model.setPing(PingUtil.ping(model.getIp(), 1, 1));
    }

    /**
     * Any ping still reading 0 becomes 999. Saves a name-to-ping map with a timestamp so later
     * loads in any tab skip measuring; isMain decides whether to redraw.
     */
    private void onPingFinished(boolean isMain) {
        ArrayMap<String, Integer> map = new ArrayMap<>();
        for (VpnServiceModel model : servers) {
            if (model.getPing() == 0) {
                model.setPing(999);
            }
            map.put(model.getName(), model.getPing());
        }
        LatencyCache.getInstance().setLatencyMap(map);
        LatencyCache.getInstance().setTimestamp(System.currentTimeMillis());
        if (isMain) {
            showServers();
        }
    }

    private void showServers() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        // Removes entries from servers itself: tier 0 keeps type 0, tier 1 keeps type 10, and any
        // other tier keeps type 20.
        if (type == 0) {
            Iterator<VpnServiceModel> iterator = servers.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getType() != 0) {
                    iterator.remove();
                }
            }
        } else if (type == 1) {
            Iterator<VpnServiceModel> iterator = servers.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getType() != 10) {
                    iterator.remove();
                }
            }
        } else {
            Iterator<VpnServiceModel> iterator = servers.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getType() != 20) {
                    iterator.remove();
                }
            }
        }
        // With no server of this tier, the old list, badge and button stay as they were.
        if (servers.isEmpty()) {
            return;
        }
        svipView.setVisibility(View.GONE);
        // After filtering, every server shares one type, so the first server decides. A user below
        // that level sees the list unsorted with a full 4-bar badge.
        if (PrefsStore.getInstance().getInt("user_type", 0) < servers.get(0).getType()) {
            if (type == 2) {
                svipView.setVisibility(View.VISIBLE);
            }
            adapter.setData(servers);
            if (signalContainer.getChildCount() > 0) {
                signalContainer.removeAllViews();
            }
            // The list is already updated here; only the badge and the select button are skipped
            // once the host is gone.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            SignalView signal = new SignalView(activity, 4);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(20.0F), DisplayUtils.dpToPx(14.0F));
            signal.setLayoutParams(params);
            signalContainer.addView(signal);
            selectView.setVisibility(View.VISIBLE);
        } else {
            Collections.sort(servers, (a, b) -> comparePing(a, b));
            adapter.setData(servers);
            if (signalContainer.getChildCount() > 0) {
                signalContainer.removeAllViews();
            }
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Bars come from the best ping as (999 - ping) / 250 + 1. For example, ping 100 gives
            // 899 / 250 = 3 plus 1 = 4 bars, and ping 999 gives 1 bar.
            SignalView signal = new SignalView(activity, (999 - servers.get(0).getPing()) / 250 + 1);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(20.0F), DisplayUtils.dpToPx(14.0F));
            signal.setLayoutParams(params);
            signalContainer.addView(signal);
            selectView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Orders by ping, lowest first, so index 0 is the fastest server.
     */
    private static int comparePing(VpnServiceModel a, VpnServiceModel b) {
        return a.getPing() - b.getPing();
    }

    /**
     * Runs on the main thread through the handler and replaces any earlier banner with the
     * controller's current view.
     */
    private void refreshAd() {
        if (PrefsStore.getInstance().getBoolean("disable_ad", false)) {
            return;
        }
        if (adContainer == null || adController == null) {
            return;
        }
        adContainer.removeAllViews();
        adContainer.addView(adController.getView());
    }

    /**
     * Tier 0 loads one ad unit and the other tiers another; the disable_ad preference stops both
     * loading and display.
     */
    private void loadAd() {
        if (PrefsStore.getInstance().getBoolean("disable_ad", false)) {
            return;
        }
        adController = new BannerAd();
        adController.load(type == 0 ? "YOUR_BANNER_AD_ID_1" : "YOUR_BANNER_AD_ID_2", new BannerAd.AdListener() {
            @Override
            public void onAdLoaded(BannerAd bannerAd) {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onAdFailed(BannerAd bannerAd, String s) {

            }

            @Override
            public void onAdClicked(BannerAd bannerAd) {

            }

            @Override
            public void onAdShown(BannerAd bannerAd) {

            }

            @Override
            public void onAdClosed(BannerAd bannerAd) {

            }
        });
    }

    private void bindViews(View view) {
        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        adContainer = view.findViewById(R.id.ad_container);
        recyclerView = view.findViewById(R.id.recycler_view);
        selectView = view.findViewById(R.id.select);
        signalContainer = view.findViewById(R.id.fl);
        nameView = view.findViewById(R.id.name);
        svipView = view.findViewById(R.id.svip);
    }

    /**
     * Applies the same level gates as the select button, in the opposite order, and returns the
     * tapped server with fastConnect 0.
     */
    @Override
    public void onLineClick(int position) {
        if (type == 1 && PrefsStore.getInstance().getInt("user_type", 0) < 10) {
            startActivity(new Intent(activity, KindlyRemindDialogActivity.class));
            return;
        }
        if (type == 2 && PrefsStore.getInstance().getInt("user_type", 0) < 20) {
            startActivity(new Intent(activity, VipActivity.class));
            return;
        }
        if (servers == null || servers.isEmpty()) {
            return;
        }
        // Positions past the end of servers are ignored.
        if (position >= servers.size()) {
            return;
        }
        try {
            Intent data = new Intent();
            data.putExtra("data", servers.get(position));
            data.putExtra("fastConnect", 0);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 294 is the retry-tips screen opened in onVerifyFailed; an OK result there runs
     * verification again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 294 && resultCode == Activity.RESULT_OK) {
            BillingManager.getInstance().verifyOrder();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs the paid tab's purchase flow: purchase, then verify, then fetch the user status, then
     * store it. Each failure or final stage cancels the shared dialog.
     */
    private BillingManager.OrderListener vipListener = new BillingManager.OrderListener() {
        @Override
        public void onPurchased() {
            // Callbacks that arrive while the host is finishing are dropped.
            if (activity != null && activity.isFinishing()) {
                return;
            }
            // A new purchase resets the count, so the retry option is offered again.
            retryCount = 0;
            if (BillingManager.getInstance().isOrderActive()) {
                progressDialog = ProgressDialog.show(activity, "", getString(R.string.vip_verifying));
                progressDialog.setCancelable(false);
                BillingManager.getInstance().verifyOrder();
            }
        }

        @Override
        public void onVerified() {
            BillingManager.getInstance().fetchUserStatus();
        }

        @Override
        public void onVerifyFailed(int status) {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            // Only statuses 3, 99 and -1 open the tips screen; other codes just close the dialog.
            // With retryCount 0, 1 and 2, the first two screens get retry=true and the third does
            // not.
            if (status == 3 || status == 99 || status == -1) {
                Intent intent = new Intent(activity, RetryTipsActivity.class);
                if (retryCount < 2) {
                    intent.putExtra("retry", true);
                }
                ++retryCount;
                startActivityForResult(intent, 294);
            }
        }

        @Override
        public void onStatusReceived(UserStatusModel userStatus) {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            // Copies the user status into preferences. disable_ad is the inverse of the server's
            // enable flag, and this page's own ad code reads it.
            PrefsStore.getInstance().putInt("remain_seconds", userStatus.getR_secs());
            PrefsStore.getInstance().putBoolean("enable_rate", userStatus.isEnable_rate());
            PrefsStore.getInstance().putBoolean("enable_sign_in", userStatus.isEnable_signin());
            PrefsStore.getInstance().putBoolean("enable_like_us", userStatus.isEnable_facebook_share());
            PrefsStore.getInstance().putBoolean("enable_feedback", userStatus.isEnable_feedback_bonus());
            PrefsStore.getInstance().putBoolean("enable_rewarded_video", userStatus.isEnable_rewarded_video());
            PrefsStore.getInstance().putBoolean("disable_ad", !userStatus.isEnable_ad());
            PrefsStore.getInstance().putLong("expired_day", userStatus.getS_expiry());
            if (BillingManager.getInstance().isPurchased()) {
                com.four.common.AdConfig.setAdDisabled(!userStatus.isEnable_ad());
            }
            // Level 20 lifts both tier gates in the click handlers, and the notifier event also
            // reloads this page through onSelect.
            PrefsStore.getInstance().putInt("user_type", 20);
            ActionNotifier.getInstance().notifyAction(userStatus.getType());
            Intent intent = new Intent(activity, VipDetailActivity.class);
            intent.putExtra("success", true);
            startActivity(intent);
        }

        @Override
        public void onFailed(String message) {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            Intent intent = new Intent(activity, VipDetailActivity.class);
            intent.putExtra("success", true);
            startActivity(intent);
        }
    };

    /**
     * Releases everything the page set up: the ad, the dialog, the receiver, queued handler
     * messages and its listener registrations.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adController != null) {
            adController.destroy();
        }
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
        if (handler != null) {
            // Clearing queued messages keeps a late ad message from reaching destroyed views.
            handler.removeCallbacksAndMessages(null);
        }
        if (vipListener != null) {
            BillingManager.getInstance().removeListener(vipListener);
        }
        if (vipListener != null && type == 2) {
            BillingManager.getInstance().removeListener(vipListener);
        }
        ActionNotifier.getInstance().removeListener(this);
    }
}
