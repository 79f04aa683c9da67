package secure.thread;

import android.os.MessageQueue;

/**
 * Runs the runnable once when the message queue goes idle.
 */
final class AsyncExecutor$1 implements MessageQueue.IdleHandler {
    Runnable runnable;
    @Override
    public boolean queueIdle() {
        runnable.run();
        // Returning false removes the handler after one run.
        return false;
    }
}
