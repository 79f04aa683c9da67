package secure.ui.base;

import android.support.v4.app.Fragment;

/**
 * Base of the pager fragments: onLazyLoad runs once, when the fragment's page is first shown.
 */
public class BaseFragment extends Fragment {
    /**
     * Per instance: a recreated fragment has loaded false again and loads once more.
     */
    private boolean loaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !loaded) {
            loaded = true;
            onLazyLoad();
        }
    }

    protected void onLazyLoad() {
    }
}
