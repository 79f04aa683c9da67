/* Stand-in for the support library's Fragment (obfuscated names as the app calls them): a plain
   object hosted by an AppCompatActivity through its manager l. */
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
    public void g(Bundle args) {
        this.args = args;
    }

    /** The arguments. */
    public Bundle h() {
        return args;
    }

    /** Attached to its activity. */
    public void a(Context context) {
        if (context instanceof Activity) host = (Activity) context;
    }

    /** Makes the fragment's view; none by default. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** The view made by a(LayoutInflater, ViewGroup, Bundle). */
    public View getView() {
        return view;
    }

    /** getString via the host activity. */
    public String a(int resId) {
        return host.getString(resId);
    }

    public void a(Intent intent) {
        host.startActivity(intent);
    }

    /** The result comes back to a(int, int, Intent); the high 16 bits carry index + 1. */
    public void a(Intent intent, int requestCode) {
        host.startActivityForResult(intent, (index + 1) << 16 | requestCode & 0xffff);
    }

    /** An activity result for this fragment. */
    public void a(int requestCode, int resultCode, Intent data) {
    }

    /** The host activity is being destroyed. */
    public void v() {
    }

    /** Told by the pager whether this fragment's page is the one shown. */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
    }
}
