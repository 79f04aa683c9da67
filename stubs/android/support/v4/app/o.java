/* Stand-in for the support library's fragment pager adapter (obfuscated name o): one fragment per
   page, made and attached through the manager once per position. */
package android.support.v4.app;

import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class o {
    private final l manager;
    private final SparseArray<Fragment> pages = new SparseArray<>();

    public o(l manager) {
        this.manager = manager;
    }

    /** The fragment for a page. */
    public abstract Fragment a(int position);

    /** Page count. */
    public abstract int b();

    /** Page title. */
    public CharSequence b(int position) {
        return null;
    }

    /** The page's fragment; made, attached and given its view on the first call. */
    public Fragment getPage(ViewGroup container, int position) {
        Fragment f = pages.get(position);
        if (f == null) {
            pages.put(position, f = a(position));
            manager.add(f, container);
        }
        return f;
    }
}
