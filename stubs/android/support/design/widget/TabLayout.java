/* Stand-in for the design library's TabLayout: a row of equal-width tab views kept in step with a
   ViewPager; the selected tab's view is setSelected(true). */
package android.support.design.widget;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private ViewPager pager;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** One tab per adapter page, titled by the adapter; tabs follow the pager and select it. */
    public void setupWithViewPager(ViewPager pager) {
        removeAllViews();
        tabs.clear();
        this.pager = pager;
        FragmentPagerAdapter adapter = pager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Tab tab = new Tab(i);
            tabs.add(tab);
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setText(adapter.getPageTitle(i));
            tab.setCustomView(text);
        }
        pager.addOnPageChangeListener(this::mark);
        mark(pager.getCurrentItem());
    }

    public int getTabCount() {
        return tabs.size();
    }

    /** The tab, or null out of range. */
    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    private void mark(int position) {
        for (Tab t : tabs) t.view.setSelected(t.position == position);
    }

    /** One tab; its view is the TabLayout's child at its position. */
    public class Tab {
        final int position;
        View view;

        Tab(int position) {
            this.position = position;
        }

        /** Replaces the tab's view, keeping its selected state; a click selects the tab. */
        public void setCustomView(View v) {
            if (view != null) {
                v.setSelected(view.isSelected());
                removeViewAt(position);
            }
            view = v;
            v.setOnClickListener(x -> select());
            // Added as a direct child of this row; the design library wraps a custom view inside
            // its own tab view.
            addView(v, position, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }

        /** Selects this tab and its pager page. */
        public void select() {
            if (pager != null) pager.setCurrentItem(position);
            mark(position);
        }
    }
}
