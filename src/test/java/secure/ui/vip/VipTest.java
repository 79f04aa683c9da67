/*
 * Tests VipActivity's purchase flow with the backend from Env.reset. It covers plan choice, a paid
 * purchase through order check, the stored status and the detail screen, and an unpaid tap that
 * changes nothing. It also covers a refused order, offered for retry through RetryTipsActivity
 * twice. BillingManager and ActionNotifier are singletons, so setUp empties their listener lists
 * by reflection and then registers recorders that append every callback to events in call order.
 */
package secure.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.four.common.AdConfig;
import com.free.unblock.proxy.secure.vpn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import secure.Env;
import secure.billing.ActionNotifier;
import secure.billing.AppSettings;
import secure.billing.BillingManager;
import secure.model.UserStatusModel;
import secure.util.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    private final List<String> events = new ArrayList<>();
    /**
     * Turns each order callback into one string so a whole flow can be compared as a single list.
     */
    private final BillingManager.OrderListener recorder = new BillingManager.OrderListener() {
        public void onPurchased() { events.add("purchased"); }
        public void onVerified() { events.add("verified"); }
        public void onVerifyFailed(int status) { events.add("failed " + status); }
        public void onStatusReceived(UserStatusModel s) { events.add("status " + s.getType()); }
        public void onFailed(String m) { events.add(m); }
    };
    private BackendServer backend;
    private ActivityController<VipActivity> vip;

    @Before
    public void setUp() throws Exception {
        // The singletons outlive a test, so listeners left by earlier tests are removed first.
        backend = Env.reset();
        ((List<?>) get(BillingManager.class, BillingManager.getInstance(), "listeners")).clear();
        ((List<?>) get(ActionNotifier.class, ActionNotifier.getInstance(), "listeners")).clear();
        BillingManager.getInstance().addListener(recorder);
        ActionNotifier.getInstance().addListener(i -> events.add("told " + i));
        vip = Robolectric.buildActivity(VipActivity.class).setup();
        // Drops anything started during setup, so each test sees only what its own clicks start.
        shadowOf(vip.get()).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        vip.destroy();
        BillingManager.getInstance().removeListener(recorder);
    }

    /** Guards the paid path: plan choice, order check, stored status, listeners and the detail screen. */
    @Test
    public void paidPurchaseShowsVipDetail() throws Exception {
        VipActivity a = vip.get();
        // The middle plan, three months, is chosen when the screen opens.
        assertChosen(a, 1);
        a.findViewById(R.id.one_year).performClick();
        assertChosen(a, 2);
        // Clicking either a row or its radio selects that plan.
        a.findViewById(R.id.one_month_radio).performClick();
        assertChosen(a, 0);
        // Turns ads on first, so the later check shows that the purchase turned them off.
        AdConfig.setAdDisabled(false);
        // Without this, a purchase tap buys nothing, as unpaidPurchaseChangesNothing shows.
        BillingClient.payNextPurchase();
        a.findViewById(R.id.purchase).performClick();
        Env.until(a::isFinishing);
        assertEquals(List.of("purchased", "verified", "status 20", "told 20"), events);
        BackendServer.Order order = backend.orders().get(0);
        assertEquals("1_month", order.productId());
        // Expiry is the order time in seconds plus 30 days, e.g. an order at 1,000,000 ms gives
        // 1,000 + 2,592,000 = 2,593,000 s.
        long expiry = order.time() / 1000 + 30 * 86400L;
        PrefsStore p = PrefsStore.getInstance();
        assertEquals(20, p.getInt("user_type", 0));
        assertEquals(expiry, p.getLong("expired_day"));
        assertTrue(p.getBoolean("disable_ad", false) && p.getBoolean("enable_rate", false)
                && !p.getBoolean("enable_rewarded_video", true));
        assertTrue(AppSettings.getInstance().getUserStatusData().contains("\"s_expiry\":" + expiry));
        // adDisabled is static, so it is read with a null receiver.
        assertTrue((Boolean) get(AdConfig.class, null, "adDisabled"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VipDetailActivity.class.getName(), next.getComponent().getClassName());
        VipDetailActivity d = Robolectric.buildActivity(VipDetailActivity.class, next).setup().get();
        assertEquals(a.getString(R.string.plan, 1, 3), text(d, R.id.plan));
        // The expiry is stored in seconds and converted back to milliseconds for the date format.
        assertEquals(new SimpleDateFormat("MMM dd, yyyy").format(expiry * 1000), text(d, R.id.day));
        assertEquals("ON", text(d, R.id.auto));
        // The detail screen itself starts the super VIP dialog.
        next = shadowOf(d).getNextStartedActivity();
        assertEquals(SuperVipDialogActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Guards the unpaid default: nothing bought, nobody told, prefs unchanged, no screen started. */
    @Test
    public void unpaidPurchaseChangesNothing() {
        VipActivity a = vip.get();
        Map<String, ?> prefs = a.getSharedPreferences(PrefsStore.getInstance().prefsName, Context.MODE_PRIVATE).getAll();
        // A copy, so the snapshot can't change when the prefs are written.
        prefs = new HashMap<>(prefs);
        a.findViewById(R.id.purchase).performClick();
        // Runs any posted work so a late change would show up in the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), events);
        assertEquals(List.of(), backend.orders());
        assertEquals(prefs, a.getSharedPreferences(PrefsStore.getInstance().prefsName, Context.MODE_PRIVATE).getAll());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Guards refused orders: retry via request 294 twice, not a third time; a new purchase resets it. */
    @Test
    public void refusedOrderOffersRetryTwice() {
        VipActivity a = vip.get();
        ShadowActivity s = shadowOf(a);
        // Port 1 on localhost gives the order check no reply, so every check fails with -1.
        System.setProperty("api.url", "http://127.0.0.1:1");
        for (int i = 0; i < 4; i++) {
            // Purchases happen at i = 0 and i = 3. i = 1 and 2 are retries of the first order.
            if (i % 3 == 0) {
                BillingClient.payNextPurchase();
                a.findViewById(R.id.purchase).performClick();
            }
            Env.until(() -> s.peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult r = s.getNextStartedActivityForResult();
            assertEquals(294, r.requestCode);
            // The first failure and the first retry's failure offer a retry; the third failure (i
            // = 2) offers none. A new purchase at i = 3 resets the count.
            assertEquals(i != 2, r.intent.getBooleanExtra("retry", false));
            RetryTipsActivity t = Robolectric.buildActivity(RetryTipsActivity.class, r.intent).setup().get();
            assertEquals(a.getString(i != 2 ? R.string.retry_retry : R.string.retry_retry_later), text(t, R.id.retry));
            t.findViewById(R.id.retry).performClick();
            assertEquals(i != 2 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(t).getResultCode());
            if (i == 3) {
                // Points requests back at the real backend before the last retry, so that retry
                // succeeds.
                backend.pointJvmHere();
            }
            // Passes the retry screen's result back to VipActivity, which retries on OK and stops
            // on CANCELED.
            s.receiveResult(r.intent, shadowOf(t).getResultCode(), null);
        }
        Env.until(a::isFinishing);
        assertEquals(List.of("purchased", "failed -1", "failed -1", "failed -1", "purchased", "failed -1",
                "verified", "status 20", "told 20"), events);
        // Only the last successful check records an order.
        assertEquals(1, backend.orders().size());
    }

    /**
     * Exactly one plan shows the selected background and filled radio; the other two show the
     * plain ones.
     */
    private static void assertChosen(Activity a, int chosen) {
        int[] rows = {R.id.one_month, R.id.three_months, R.id.one_year};
        int[] radios = {R.id.one_month_radio, R.id.three_months_radio, R.id.one_year_radio};
        for (int i = 0; i < 3; i++) {
            assertEquals(i == chosen ? R.drawable.bg_plan_selected : R.drawable.bg_plan,
                    shadowOf(a.findViewById(rows[i]).getBackground()).getCreatedFromResId());
            ImageView radio = a.findViewById(radios[i]);
            assertEquals(i == chosen, shadowOf(radio.getDrawable()).getCreatedFromResId() == R.drawable.ic_radio_fg);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Reads a private field by reflection; o is null for a static field.
     */
    private static Object get(Class<?> c, Object o, String name) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
