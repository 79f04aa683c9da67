/* Stand-in for the support library's Fragment: a plain object hosted by an AppCompatActivity
   through its FragmentManager. */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    Bundle args;
    Activity host;
    View view;
    /** Position in the manager; -1 until added. */
    int index = -1;
    private boolean userVisible;

    /** Sets the arguments. */
    public void setArguments(Bundle args) {
        this.args = args;
    }

    /** The arguments. */
    public Bundle getArguments() {
        return args;
    }

    /** Attached to its activity. */
    public void onAttach(Context context) {
        if (context instanceof Activity) host = (Activity) context;
    }

    /** Makes the fragment's view; none by default. */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** The view made by onCreateView. */
    public View getView() {
        return view;
    }

    /** getString via the host activity. */
    public String getString(int resId) {
        return host.getString(resId);
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    /** The result comes back to onActivityResult; the high 16 bits carry index + 1. */
    public void startActivityForResult(Intent intent, int requestCode) {
        // A code wider than 16 bits is masked here; the support library throws
        // IllegalArgumentException.
        host.startActivityForResult(intent, (index + 1) << 16 | requestCode & 0xffff);
    }

    /** An activity result for this fragment. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The host activity is being destroyed. */
    public void onDestroy() {
    }

    /** Told by the pager whether this fragment's page is the one shown. */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
    }
}
