/* Stand-in for the support library's SwipeRefreshLayout: a FrameLayout where pulling the content
   down past 64dp (while it can't scroll up) starts a refresh; no spinner is drawn. */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float startY;
    private final float threshold;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = 64 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return isEnabled();
    }

    /** Follows a drag from DOWN; true when it pulls past the threshold and starts a refresh. */
    private boolean track(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            startY = ev.getY();
            dragging = isEnabled() && !refreshing
                    && !(getChildCount() > 0 && getChildAt(0).canScrollVertically(-1));
        } else if ((action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)
                && dragging && ev.getY() - startY > threshold) {
            // Fires during the move once past the threshold; the library starts the refresh only
            // on release.
            dragging = false;
            refreshing = true;
            if (listener != null) listener.onRefresh();
            return true;
        }
        return false;
    }
}
