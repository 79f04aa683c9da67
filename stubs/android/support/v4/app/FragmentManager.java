/* Stand-in for the support library's FragmentManager: keeps the fragments of
   one activity, attaches them, makes their views and hands them results and destruction. */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final Activity activity;
    private final List<Fragment> fragments = new ArrayList<>();

    public FragmentManager(Activity activity) {
        this.activity = activity;
    }

    /** Adds, attaches and makes the view of f (container only gives layout params); returns it. */
    public View add(Fragment f, ViewGroup container) {
        f.index = fragments.size();
        fragments.add(f);
        f.onAttach(activity);
        // Runs at once; the library adds fragments when a committed transaction executes.
        return f.view = f.onCreateView(LayoutInflater.from(activity), container, null);
    }

    /** Passes a result whose code carries a fragment index to it; false if none does. */
    public boolean deliverResult(int requestCode, int resultCode, Intent data) {
        int i = (requestCode >>> 16) - 1;
        if (i < 0 || i >= fragments.size()) return false;
        fragments.get(i).onActivityResult(requestCode & 0xffff, resultCode, data);
        return true;
    }

    /** Calls onDestroy() on every fragment. */
    public void destroyAll() {
        for (Fragment f : fragments) f.onDestroy();
    }
}
