/* Stand-in for the support library's ViewPager: holds every page's view and shows one at a time
   (the rest GONE); no swiping. */
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.o;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    private final List<e> listeners = new ArrayList<>();
    private o adapter;
    private int current;

    /** Page change listener (obfuscated name e). */
    public interface e {
        /** Scrolled; never called here. */
        default void a(int position, float offset, int offsetPixels) {
        }

        /** Scroll state; never called here. */
        default void a(int state) {
        }

        /** Page selected. */
        void b(int position);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes every page's fragment and view, adds the views and shows page 0. */
    public void setAdapter(o adapter) {
        removeAllViews();
        this.adapter = adapter;
        current = 0;
        if (adapter == null) return;
        for (int i = 0; i < adapter.b(); i++) {
            View v = adapter.getPage(this, i).getView();
            if (v != null) addView(v);
        }
        if (adapter.b() > 0) show(0);
    }

    public o getAdapter() {
        return adapter;
    }

    /** No effect: every page is kept. */
    public void setOffscreenPageLimit(int limit) {
    }

    /** Adds a listener. */
    public void a(e listener) {
        listeners.add(listener);
    }

    /** Shows the page and tells listeners; ignored when out of range or already shown. */
    public void setCurrentItem(int item) {
        if (adapter == null || item < 0 || item >= adapter.b() || item == current) return;
        show(item);
        for (e l : new ArrayList<>(listeners)) l.b(item);
    }

    public int getCurrentItem() {
        return current;
    }

    private void show(int item) {
        current = item;
        for (int i = 0; i < adapter.b(); i++) {
            Fragment f = adapter.getPage(this, i);
            if (f.getView() != null) f.getView().setVisibility(i == item ? VISIBLE : GONE);
            f.setUserVisibleHint(i == item);
        }
    }
}
