/* Stand-in for the support library's ViewPager: holds every page's view and shows one at a time
   (the rest GONE); no swiping. */
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private FragmentPagerAdapter adapter;
    private int current;

    /** Page change listener. */
    public interface OnPageChangeListener {
        /** Scrolled; never called here. */
        default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /** Scroll state; never called here. */
        default void onPageScrollStateChanged(int state) {
        }

        /** Page selected. */
        void onPageSelected(int position);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes every page's fragment and view, adds the views and shows page 0. */
    public void setAdapter(FragmentPagerAdapter adapter) {
        removeAllViews();
        this.adapter = adapter;
        current = 0;
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getPage(this, i).getView();
            if (v != null) addView(v);
        }
        if (adapter.getCount() > 0) show(0);
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    /** No effect: every page is kept. */
    public void setOffscreenPageLimit(int limit) {
    }

    /** Adds a listener. */
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    /** Shows the page and tells listeners; ignored when out of range or already shown. */
    public void setCurrentItem(int item) {
        // An out-of-range item is ignored here; the library's ViewPager clamps it to the first or
        // last page.
        if (adapter == null || item < 0 || item >= adapter.getCount() || item == current) return;
        show(item);
        for (OnPageChangeListener l : new ArrayList<>(listeners)) l.onPageSelected(item);
    }

    public int getCurrentItem() {
        return current;
    }

    private void show(int item) {
        current = item;
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment f = adapter.getPage(this, i);
            if (f.getView() != null) f.getView().setVisibility(i == item ? VISIBLE : GONE);
            f.setUserVisibleHint(i == item);
        }
    }
}
