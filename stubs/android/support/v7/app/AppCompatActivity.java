/* Stand-in for the support library's AppCompatActivity: a plain Activity that hosts fragments
   through a FragmentManager and keeps the toolbar (the theme has no framework action bar). */
package android.support.v7.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {
    private final FragmentManager fragments = new FragmentManager(this);
    private Toolbar toolbar;

    public void setSupportActionBar(Toolbar toolbar) {
        // Only kept: the toolbar gets no title or menu.
        this.toolbar = toolbar;
    }

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    /** Results whose request code carries a fragment index go to that fragment. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!fragments.deliverResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        fragments.destroyAll();
        super.onDestroy();
    }
}
