package secure.thread;

/**
 * Base class holding a private lock object.
 */
public abstract class LockBase {
    /**
     * A zero-length array is used purely as a lock object.
     */
    private byte[] lock = new byte[0];
}
