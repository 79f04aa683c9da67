/*
 * Supplies the server-tier pages to a pager, one LineFragment per tier index, and builds a
 * matching custom view for each tab. getCount and the page titles follow the titles list, while
 * getItem only creates pages 0 to 2 and returns null beyond them.
 */
package secure.ui.line;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.unblock.proxy.secure.vpn.R;

import java.util.List;

public class LineTabAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private Context context;

    public LineTabAdapter(FragmentManager fm, Context context, List<String> titles) {
        super(fm);
        this.context = context;
        this.titles = titles;
    }

    /**
     * Each call creates a new fragment; FragmentPagerAdapter calls this only when it holds no
     * fragment for that position.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return LineFragment.newInstance(0);
            case 1:
                return LineFragment.newInstance(1);
            case 2:
                return LineFragment.newInstance(2);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Inflates with no parent, so layout params come from the tab container that adds the view.
     * Tab 0 gets the share icon and tabs 1 and 2 the VIP icon; other indexes keep the layout's
     * defaults but still read a title.
     */
    public View createTabView(int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_tab, null);
        ImageView logo = view.findViewById(R.id.logo);
        TextView name = view.findViewById(R.id.name);
        switch (i) {

            case 0:
                logo.setImageResource(R.drawable.selector_tab_icon_share);
                view.setBackgroundResource(R.drawable.selector_tab_bg);
                break;
            case 1:
                view.setBackgroundResource(R.drawable.selector_tab_bg);
                logo.setImageResource(R.drawable.selector_tab_icon_vip);
                break;
            case 2:
                view.setBackgroundResource(R.drawable.selector_tab_bg);
                logo.setImageResource(R.drawable.selector_tab_icon_vip);
        }
        name.setText(titles.get(i));
        return view;
    }
}
