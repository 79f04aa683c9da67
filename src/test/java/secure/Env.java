package secure;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import secure.billing.AppSettings;
import secure.billing.LatencyCache;
import secure.lifecycle.ActivityStack;
import secure.util.PrefsStore;

/**
 * Shared test setup. The app's singletons outlive a test inside Robolectric's sandbox, so each test
 * starts from cleared settings, latencies and activity stack, with a new backend stand-in on
 * loopback that the app is pointed at.
 */
public final class Env {
    private static BackendServer backend;

    public static BackendServer reset() throws ReflectiveOperationException {
        // Stops the previous server so each test gets a fresh one.
        if (backend != null) {
            backend.stop();
        }
        backend = BackendServer.start();
        backend.pointJvmHere();
        // Cleared before loadSettings, so the settings are read from empty preferences.
        PrefsStore.getInstance().clear();
        AppSettings.getInstance().loadSettings();
        LatencyCache.getInstance().setLatencyMap(null);
        LatencyCache.getInstance().setTimestamp(0);
        // Relies on the field being named "instance"; a rename throws NoSuchFieldException here.
        Field stack = ActivityStack.class.getDeclaredField("instance");
        stack.setAccessible(true);
        // Nulling it makes the next getInstance start from an empty stack.
        stack.set(null, null);
        return backend;
    }

    /**
     * Runs the main looper, advancing its clock by step each round, while real threads (tasks,
     * pings, the server) work, until done holds; fails after 20 s.
     */
    public static void until(BooleanSupplier done, Duration step) {
        // Wall-clock deadline, independent of the looper's clock, which idleFor advances.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // With Duration.ZERO only tasks already due run, and no timer moves forward.
            shadowOf(Looper.getMainLooper()).idleFor(step);
            try {
                // The sleep gives the app's own threads real time to finish.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void until(BooleanSupplier done) {
        until(done, Duration.ZERO);
    }
}
