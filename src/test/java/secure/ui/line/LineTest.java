/*
 * Tests LineActivity, the server picker with a free tab (page 0) and a VIP tab (page 1). Server
 * data comes from the backend or is seeded from backend/servers.json. Ping times live in
 * LatencyCache and decide both the sort order and the signal bars. Results go back through the
 * activity result as a VpnServiceModel plus a fastConnect flag. Helpers read each tab through the
 * view pager's children, join the ping threads by their default names and then advance the main
 * looper so the delayed collection runs.
 */
package secure.ui.line;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.unblock.proxy.secure.vpn.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.BackendServer;
import secure.Env;
import secure.billing.AppSettings;
import secure.billing.LatencyCache;
import secure.billing.ServerListParser;
import secure.model.ConfigModel;
import secure.model.VpnServiceModel;
import secure.ui.dialog.KindlyRemindDialogActivity;
import secure.ui.home.HomeActivity;
import secure.ui.widget.SignalView;
import secure.util.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class LineTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Env.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Home fetches the list, so the list opened from it shows the pinged free list sorted; refresh and swipe refetch, broadcast and show it again; select and a tapped row return a server. */
    @Test
    public void refreshShowsPingedListAndReturnsPick() throws Exception {
        // Creating Home starts the server list fetch, and the wait below holds until its reply is
        // stored.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Env.until(() -> !AppSettings.getInstance().getServerData().isEmpty());
        home.findViewById(R.id.server).performClick();
        // Records the threads alive before the list opens, so pinged can find the ping threads
        // that open starts.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // Opens the list with the same intent Home started for a result.
        LineActivity a = Robolectric.buildActivity(LineActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        // The first shown dialog is the loading one; the pings run after it closes.
        Env.until(() -> !ShadowDialog.getShownDialogs().get(0).isShowing());
        pinged(before);
        assertSortedFreeList(rows(a, 0));
        refresh(() -> a.findViewById(R.id.refresh).performClick());
        // Each refresh sends one update_data broadcast. The count is cumulative, so it is 1 here
        // and 2 after the swipe.
        assertEquals(1, updates());
        assertSortedFreeList(rows(a, 0));
        View swipe = page(a, 0).findViewById(R.id.swipe_refresh_layout);
        // A DOWN, then a MOVE 390 px lower, makes the pull-down gesture that starts the swipe
        // refresh.
        refresh(() -> {
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 400, 0));
        });
        assertEquals(2, updates());
        List<String> rows = rows(a, 0);
        assertSortedFreeList(rows);
        assertEquals(4, bars(page(a, 0).findViewById(R.id.select)));
        page(a, 0).findViewById(R.id.select).performClick();
        // Row labels end in the bar count, so it is stripped to get the name. Select returns the
        // top row with fastConnect 1.
        assertResult(a, rows.get(0).replaceAll(" \\d$", ""), 1);

        LineActivity b = open(0);
        assertEquals(rows, rows(b, 0));
        // A tapped row returns its own server with fastConnect 0.
        row(b, 0, 2).performClick();
        assertResult(b, rows.get(2).replaceAll(" \\d$", ""), 0);
    }

    /** A fresh cache skips the fetch and sorts by cached pings (999 when missing); a stale one is cleared and refetched; the ad fills ad_container unless disable_ad. */
    @Test
    public void latencyCacheAndAd() throws Exception {
        // Seeds fresh server data and pings. Osaka is in the cache but only in the VIP list, so
        // the free tab shows four rows.
        cache("Frankfurt", 50, "Singapore", 300, "London", 700, "Osaka", 10);
        LineActivity a = open(0);
        // A fresh cache skips the fetch, so no loading dialog ever appears.
        assertNull(ShadowDialog.getLatestDialog());
        // Pings 50, 300 and 700 give 4, 3 and 2 bars. New York has no entry, counts as 999, sorts
        // last and gets 1 bar.
        assertEquals(List.of("Frankfurt 4", "Singapore 3", "London 2", "New York 1"), rows(a, 0));
        assertEquals(R.drawable.flag_de, flag(row(a, 0, 0)));
        assertEquals(R.drawable.flag_us, flag(row(a, 0, 3)));
        assertEquals(4, bars(page(a, 0).findViewById(R.id.select)));
        // The ad loads through the main looper, so it is idled before the container is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) page(a, 0).findViewById(R.id.ad_container)).getChildCount());

        // A timestamp 61 s old makes the cache stale for the next open.
        LatencyCache.getInstance().setTimestamp(System.currentTimeMillis() - 61000);
        // Clearing the stored list lets the wait below prove that a new fetch filled it.
        AppSettings.getInstance().setServerData("");
        PrefsStore.getInstance().putBoolean("disable_ad", true);
        LineActivity b = open(0);
        assertNull(LatencyCache.getInstance().getLatencyMap());
        Env.until(() -> !AppSettings.getInstance().getServerData().isEmpty());
        assertEquals(0, ((ViewGroup) page(b, 0).findViewById(R.id.ad_container)).getChildCount());
    }

    /** The VIP tab is locked below user_type 10 (badges, row and select open the reminder) and sorted and selectable at 20. */
    @Test
    public void vipTabLocksBelowTypeTen() throws Exception {
        // Both VIP servers get pings, so the two cases differ only in user_type.
        cache("Los Angeles", 400, "Osaka", 30);
        LineActivity a = open(1);
        // Below type 10 the rows keep their stored order, show the VIP badge and no bars.
        assertEquals(List.of("Los Angeles VIP 0", "Osaka VIP 0"), rows(a, 1));
        assertEquals(4, bars(page(a, 1).findViewById(R.id.select)));
        // Drains the start queue so the next two calls see only the reminder screens.
        started();
        row(a, 1, 1).performClick();
        assertEquals(KindlyRemindDialogActivity.class.getName(), started());
        page(a, 1).findViewById(R.id.select).performClick();
        assertEquals(KindlyRemindDialogActivity.class.getName(), started());
        // Locked taps open the reminder but never return a server.
        assertFalse(a.isFinishing());

        PrefsStore.getInstance().putInt("user_type", 20);
        LineActivity b = open(1);
        // At type 20, Osaka's 30 ms sorts ahead of Los Angeles' 400 ms, giving 4 and 3 bars and no
        // badge.
        assertEquals(List.of("Osaka 4", "Los Angeles 3"), rows(b, 1));
        page(b, 1).findViewById(R.id.select).performClick();
        assertResult(b, "Osaka", 1);
    }

    /** A server message on the fetch shows the exit dialog, whose button finishes every tracked activity. */
    @Test
    public void serverMessageShowsExitDialog() throws Exception {
        // A second live activity, so the exit button must close more than the list itself.
        Activity other = Robolectric.buildActivity(KindlyRemindDialogActivity.class).setup().get();
        // Appending /x sends the fetch to a path the backend rejects; its message shows the
        // request path /x/v1/servers.
        System.setProperty("api.url", System.getProperty("api.url") + "/x");
        LineActivity a = open(0);
        // Waits past the loading dialog until the AlertDialog carrying the server message is the
        // latest dialog.
        Env.until(() -> ShadowDialog.getLatestDialog().getClass() == AlertDialog.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("unknown path /x/v1/servers", shadowOf(dialog).getMessage().toString());
        assertFalse(a.isFinishing() || other.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(a.isFinishing() && other.isFinishing());
    }

    /** Parsing copies the config's credentials and takes each conf's IPv4, port and country flag (0 if unknown); a conf without an address, or ending in one, still parses. */
    @Test
    public void parseTakesIpPortAndFlag() {
        // Gson parses this leniently, so unquoted keys and single quotes are accepted. Each conf
        // covers one case: an address and a port, a trailing word after the port with an unknown
        // code, a host name instead of IPv4, and an address at the end with no port.
        List<ConfigModel> configs = new Gson().fromJson("[{ca:'A',services:[{code:'GB',conf:'proto udp\\nremote 127.1.2.3 8443\\n"
                + "resolv-retry infinite'},{code:'ZZ',conf:'remote 127.0.0.9 53 resolv-retry'},{code:'US',conf:'remote vpn.example'},"
                + "{code:'US',conf:'remote 127.0.0.8'}]}]",
                new TypeToken<List<ConfigModel>>() { }.getType());
        List<String> got = new ArrayList<>();
        for (VpnServiceModel s : ServerListParser.parseServices(configs)) {
            // The port is read through Gson's tree. Gson leaves out null fields, so a conf with no
            // address has no port key at all.
            JsonObject o = new Gson().toJsonTree(s).getAsJsonObject();
            got.add(s.getIp() + " " + (o.has("port") ? o.get("port").getAsString() : null) + " " + s.getCa() + " " + s.getFlag());
        }
        assertEquals(List.of("127.1.2.3 8443 A " + R.drawable.flag_gb, "127.0.0.9 53 A 0",
                "null null A " + R.drawable.flag_us, "127.0.0.8  A " + R.drawable.flag_us), got);
    }

    /**
     * Passes only if the four free servers appear once each, by rising ping, each below 999, and
     * none with 0 bars.
     */
    private static void assertSortedFreeList(List<String> rows) {
        Map<String, Integer> pings = LatencyCache.getInstance().getLatencyMap();
        Set<String> names = new HashSet<>();
        // Pings start from 0, so the first row passes any ping of 0 or more.
        int last = 0;
        for (String r : rows) {
            String name = r.replaceAll(" \\d$", "");
            int ping = pings.get(name);
            assertTrue(r, ping >= last && ping < 999 && !r.endsWith(" 0"));
            names.add(name);
            last = ping;
        }
        assertEquals(Set.of("New York", "Singapore", "Frankfurt", "London"), names);
        assertEquals(4, rows.size());
    }

    private static void assertResult(Activity a, String name, int fastConnect) {
        // The result carries the chosen server under "data" and the fastConnect flag, which
        // defaults to -1 when absent.
        Intent data = shadowOf(a).getResultIntent();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(name, ((VpnServiceModel) data.getSerializableExtra("data")).getName());
        assertEquals(fastConnect, data.getIntExtra("fastConnect", -1));
    }

    private LineActivity open(int page) {
        // The "page" extra picks the tab the list opens on.
        Intent intent = new Intent(app, LineActivity.class).putExtra("page", page);
        return Robolectric.buildActivity(LineActivity.class, intent).setup().get();
    }

    /** Runs action, waits for the fragment's ping dialog, then collects the pings. */
    private static void refresh(Runnable action) throws InterruptedException {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        action.run();
        // Captured right after the action so the wait below can tell when a newer dialog replaces
        // it.
        Dialog loading = ShadowDialog.getLatestDialog();
        Env.until(() -> ShadowDialog.getLatestDialog() != loading);
        pinged(before);
    }

    /** Joins the ping threads started since before, then lets the 2 s collection run. */
    private static void pinged(Set<Thread> before) throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Threads started without a name are called "Thread-N" by Java, which is how the ping
            // threads are told apart here. Each one gets at most 10 s to end.
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                t.join(10000);
            }
        }
        // Moves the main looper's clock forward 2 s so the delayed collection of results runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void cache(Object... namePing) throws Exception {
        // Loads the backend's own server list so the activity has data without fetching it.
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/servers.json")) {
            AppSettings.getInstance().setServerData(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        Map<String, Integer> map = new HashMap<>();
        // Arguments alternate name and ping, e.g. ("Osaka", 10) becomes Osaka→10.
        for (int i = 0; i < namePing.length; i += 2) {
            map.put((String) namePing[i], (Integer) namePing[i + 1]);
        }
        LatencyCache.getInstance().setLatencyMap(map);
        // A timestamp of now makes the cache count as fresh when the next list opens.
        LatencyCache.getInstance().setTimestamp(System.currentTimeMillis());
    }

    private long updates() {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> "update_data".equals(i.getAction())).count();
    }

    /** The class of the last started activity, draining the queue. */
    private String started() {
        String last = null;
        // Reads intents until the queue is empty, keeping the class of the last one and leaving
        // nothing behind for later calls.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            last = i.getComponent().getClassName();
        }
        return last;
    }

    private static View page(Activity a, int page) {
        // The view pager's child at index page is assumed to be that tab's view.
        return ((ViewGroup) a.findViewById(R.id.view_pager)).getChildAt(page);
    }

    private static View row(Activity a, int page, int i) {
        return ((ViewGroup) page(a, page).findViewById(R.id.recycler_view)).getChildAt(i);
    }

    /** Each row as "name[ VIP] bars". */
    private static List<String> rows(Activity a, int page) throws Exception {
        ViewGroup list = page(a, page).findViewById(R.id.recycler_view);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            boolean vip = r.findViewById(R.id.status_vip).getVisibility() == View.VISIBLE;
            out.add(((TextView) r.findViewById(R.id.name)).getText() + (vip ? " VIP " : " ") + bars(r));
        }
        return out;
    }

    /**
     * The SignalView sits inside the fl container. With no child there the row shows no bars, so 0
     * is returned; otherwise the private level field is read by reflection.
     */
    private static int bars(View v) throws Exception {
        ViewGroup fl = v.findViewById(R.id.fl);
        if (fl.getChildCount() == 0) {
            return 0;
        }
        Field level = SignalView.class.getDeclaredField("level");
        level.setAccessible(true);
        return level.getInt(fl.getChildAt(0));
    }

    private static int flag(View row) {
        // Returns the drawable resource id the logo was created from, e.g. flag_de.
        return shadowOf(((ImageView) row.findViewById(R.id.logo)).getDrawable()).getCreatedFromResId();
    }
}
