/*
 * Keeps one background HandlerThread and a main-thread Handler so callers can queue work serially
 * off the main thread or run it later on the main thread. init must run before post or
 * postDelayed, since both use handlers that only init creates.
 */
package secure.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

public class AsyncExecutor {
    private static int poolSize = 1;
    private static HandlerThread workerThread;
    private static Handler workerHandler;
    private static Handler mainHandler;
    private static boolean initialized;
    private static MessageQueue messageQueue;
    private static DefaultLock defaultLock;

    private static class DefaultLock extends LockBase {
    }

    /**
     * Runs the runnable once when the message queue goes idle.
     */
    private static final class IdleRunner implements MessageQueue.IdleHandler {
        Runnable runnable;
        @Override
        public boolean queueIdle() {
            runnable.run();
            // Returning false makes MessageQueue remove this handler after the call.
            return false;
        }
    }

    /**
     * Initializes the worker thread and handlers.
     */
    public static void init() {
        if (initialized) {
            return;
        }

        // Initialize executor
        poolSize = Runtime.getRuntime().availableProcessors() - 1;
        // The core count minus one is clamped to 1..6: with 8 cores the value 7 is capped to 6,
        // and with 1 core the value 0 is raised to 1.
        if (poolSize < 1) {
            poolSize = 1;
        }
        if (poolSize > 6) {
            poolSize = 6;
        }

        defaultLock = new DefaultLock();

        workerThread = new HandlerThread("gamehall-single-async-thread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        // Looper.myQueue reads the calling thread's looper, so init is expected on a thread that
        // has one, such as the main thread.
        messageQueue = Looper.myQueue();

        initialized = true;
    }

    /**
     * Execute runnable on the worker thread as soon as possible.
     */
    public static void post(Runnable runnable) {
        workerHandler.post(runnable);
    }

    /**
     * Delay execute runnable on the main thread.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }


}
