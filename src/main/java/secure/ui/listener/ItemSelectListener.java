package secure.ui.listener;

/**
 * Told by ActionNotifier when an action changes what a screen shows.
 */
public interface ItemSelectListener {
    /**
     * index is whatever notifyAction was given, passed on unchanged.
     */
    void onSelect(int index);
}
