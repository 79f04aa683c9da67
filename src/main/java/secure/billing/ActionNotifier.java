package secure.billing;

import java.util.ArrayList;
import java.util.List;

import secure.ui.listener.ItemSelectListener;

/**
 * Fans an action, such as a new user type, out to the registered listeners. Used from the main
 * thread.
 */
public class ActionNotifier {
    private final List<ItemSelectListener> listeners = new ArrayList<>();

    /**
     * Holder class: the instance is built on the first getInstance call, once, with JVM-guaranteed
     * thread-safe initialisation.
     */
    private static class ActionNotifierHolder {
        private static final ActionNotifier instance = new ActionNotifier();
    }

    public static ActionNotifier getInstance() {
        return ActionNotifierHolder.instance;
    }

    /**
     * The list allows duplicates: a listener added twice is told twice, and each removeListener
     * drops only one entry.
     */
    public void addListener(ItemSelectListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ItemSelectListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners are called on a copy, so one may remove itself while being told.
     */
    public void notifyAction(int index) {
        for (ItemSelectListener listener : new ArrayList<>(listeners)) {
            listener.onSelect(index);
        }
    }
}
