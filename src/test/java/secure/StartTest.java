/*
 * Robolectric tests of app start and navigation: the launcher path through the splash to home, the
 * splash shown on returning to the foreground, keeping a server picked in the list, and the
 * activity stack's push and pop rules. Each test begins with Env.reset, so settings, latencies and
 * the activity stack start empty and the app talks to a fresh loopback server. Env.until pumps the
 * main looper while real threads answer.
 */
package secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import com.free.unblock.proxy.secure.vpn.R;
import secure.billing.Analytics;
import secure.billing.AppSettings;
import secure.lifecycle.ActivityStack;
import secure.model.VpnServiceModel;
import secure.ui.home.HomeActivity;
import secure.ui.line.LineActivity;
import secure.ui.splash.SplashActivity;
import secure.util.GsonHelper;
import secure.util.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs first, so that nothing reads settings or the activity stack left over from an
        // earlier test.
        Env.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** The launcher entry shows the splash, which probes the network and then opens home. */
    @Test
    public void launcherOpensHomeAfterSplash() throws Exception {
        // reset cleared the store and then loaded settings, which wrote old_install_code again;
        // this pins the value that was written.
        assertEquals(12, PrefsStore.getInstance().getInt("old_install_code", 0));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(splash instanceof SplashActivity);
        // Right after setup the splash is on top of ActivityStack, since the tracking registered
        // in VpnApplication pushes each started activity.
        assertEquals(SplashActivity.class.getName(), ActivityStack.getInstance().topClassName());
        // The 100 ms steps move the looper clock, so callbacks posted with a delay come due; with
        // Duration.ZERO they would never run.
        Env.until(splash::isFinishing, Duration.ofMillis(100));
        // Only a cold start opens home, and the launch intent carries no clz extra.
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Coming back to the foreground shows the splash, which then just closes over the screen. */
    @Test
    public void returnToForegroundShowsSplash() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Drops the start records from setup, so the next read sees only what the return to the
        // foreground starts.
        shadowOf(app).clearNextStartedActivities();
        // A stop followed by a restart is the app going to the background and coming back; that
        // return starts the splash with the screen to uncover as clz.
        home.pause().stop();
        home.restart().start().resume();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // clz carries the Class object itself, which is Serializable.
        assertEquals(HomeActivity.class, intent.getSerializableExtra("clz"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Env.until(splash::isFinishing, Duration.ofMillis(100));
        // With clz set the splash only finishes, so no further activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The server picked in the list is kept, shown on home and passed on as fast connect. */
    @Test
    public void homeKeepsPickedServer() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The server row opens the list for a result under REQUEST_LINE.
        home.findViewById(R.id.server).performClick();
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(LineActivity.class.getName(), request.getComponent().getClassName());
        // Only name, code and type are set; the other fields stay null or zero, which is enough
        // for showSelectedServer.
        VpnServiceModel model = GsonHelper.getInstance()
                .fromJson("{\"name\":\"Tokyo\",\"code\":\"JP\",\"type\":0}", VpnServiceModel.class);
        // fastConnect 1 marks a best-ping pick, which HomeActivity's result handler passes on to
        // Analytics.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("data", model).putExtra("fastConnect", 1));
        assertEquals("Tokyo", ((TextView) home.findViewById(R.id.server_name)).getText().toString());
        // The pick is stored as JSON, so the check looks for the code key inside that string.
        assertTrue(AppSettings.getInstance().getSelectedVpnService().contains("\"code\":\"JP\""));
        // Reporting a connection start writes an analytics log line; the latest entry under that
        // tag should carry the fast_connect value recorded from the result.
        Analytics.getInstance().reportConnectionStarted("Tokyo", "127.0.0.6");
        assertTrue(ShadowLog.getLogsForTag("Flurry").get(ShadowLog.getLogsForTag("Flurry").size() - 1).msg
                .contains("fast_connect=1"));
    }

    /** Each start pushes and each stop removes one entry, a second instance of the top class included, and finishAllButHome keeps home. */
    @Test
    public void activityStackRules() {
        // Three started activities, two of the same class, push three entries.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ActivityController<LineActivity> line = Robolectric.buildActivity(LineActivity.class).setup();
        ActivityController<LineActivity> line2 = Robolectric.buildActivity(LineActivity.class).setup();
        ActivityStack stack = ActivityStack.getInstance();
        // Stopping line2 removes one LineActivity entry and leaves line on top, so a second
        // instance of the top class is counted on its own.
        line2.pause().stop();
        assertEquals(LineActivity.class.getName(), stack.topClassName());
        // finishAllButHome only asks activities to finish; an entry leaves the stack when its
        // activity is stopped, as the next lines show.
        stack.finishAllButHome();
        assertFalse(home.get().isFinishing());
        assertTrue(line.get().isFinishing() && line2.get().isFinishing());
        line.pause().stop();
        // Line is only gone once it has been stopped; finishing it alone left its entry in place.
        assertEquals(HomeActivity.class.getName(), stack.topClassName());
        home.pause().stop();
        // Home's stop is the third pop for three pushes, which leaves the stack empty.
        assertTrue(stack.isStackEmpty());
    }
}
