/* Stand-in for the support library's FragmentPagerAdapter: one fragment per
   page, made and attached through the manager once per position. */
package android.support.v4.app;

import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    private final FragmentManager manager;
    private final SparseArray<Fragment> pages = new SparseArray<>();

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    /** The fragment for a page. */
    public abstract Fragment getItem(int position);

    /** Page count. */
    public abstract int getCount();

    /** Page title. */
    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** The page's fragment; made, attached and given its view on the first call. */
    public Fragment getPage(ViewGroup container, int position) {
        Fragment f = pages.get(position);
        if (f == null) {
            pages.put(position, f = getItem(position));
            manager.add(f, container);
        }
        return f;
    }
}
