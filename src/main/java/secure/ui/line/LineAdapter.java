/*
 * Binds a list of VPN server models to rows. Each row shows a name, a flag, and either a plan
 * badge or a signal-strength icon, with an optional header view at position 0. When a header is
 * set, adapter positions run one ahead of list indexes, and toDataPosition maps between them both
 * for binding and for click reports. setData replaces the whole list and redraws it.
 */
package secure.ui.line;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.unblock.proxy.secure.vpn.R;

import java.util.ArrayList;
import java.util.List;

import secure.model.VpnServiceModel;
import secure.ui.widget.SignalView;
import secure.util.DisplayUtils;
import secure.util.PrefsStore;

public class LineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Starts empty so getItemCount works before setData; setData keeps the caller's list itself
     * rather than a copy.
     */
    private List<VpnServiceModel> items;

    private OnLineClickListener itemClickListener;

    private View headerView;

    public LineAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 is the header, and it appears only at position 0 and only when a header view
        // exists; every other row is type 0.
        return position == 0 && headerView != null ? 1 : 0;
    }

    public void setOnLineClickListener(OnLineClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // Each holder created for this type wraps the same header view instance.
            return new HeaderViewHolder(headerView);
        }
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_line, parent, false);
        return new LineViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            // The header has no model to bind.
            return;
        }
        int realPosition = toDataPosition(position);
        VpnServiceModel vpnServiceModel = items.get(realPosition);

        LineViewHolder viewHolder = (LineViewHolder) holder;
        viewHolder.name.setText(vpnServiceModel.getName());
        viewHolder.logo.setImageResource(vpnServiceModel.getFlag());

        // Rows are recycled, so both badges and any signal view left from an earlier binding are
        // cleared before this model's state is applied.
        viewHolder.vipBadge.setVisibility(View.GONE);
        viewHolder.svipBadge.setVisibility(View.GONE);
        if (viewHolder.signalContainer.getChildCount() > 0) {
            viewHolder.signalContainer.removeAllViews();
        }
        // A type 20 server shows the svip badge when the stored user_type, read with 0 as the
        // fallback, is below 20. A type 10 server shows the vip badge when it is below 10. Any
        // other case gets the signal icon instead.
        if (vpnServiceModel.getType() == 20 && PrefsStore.getInstance().getInt("user_type", 0) < 20) {
            viewHolder.svipBadge.setVisibility(View.VISIBLE);
        } else if (vpnServiceModel.getType() == 10 && PrefsStore.getInstance().getInt("user_type", 0) < 10) {
            viewHolder.vipBadge.setVisibility(View.VISIBLE);
        } else {
            // 0-250 --> 4
            // 250-500 --> 3
            // 500-750 --> 2
            // 750-999 --> 1
            if (vpnServiceModel.getPing() > 0) {
                // Integer division maps pings from 1 to 999 onto levels 1 to 4: ping 100 gives
                // 899/250 = 3, plus 1 = 4; ping 600 gives 399/250 = 1, plus 1 = 2; ping 999 gives
                // 0, plus 1 = 1.
                int normalLevel = (999 - vpnServiceModel.getPing()) / 250 + 1;
                SignalView signalView = new SignalView(context, normalLevel);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                        (DisplayUtils.dpToPx(20.0F), DisplayUtils.dpToPx(14.0F));
                signalView.setLayoutParams(params);
                viewHolder.signalContainer.addView(signalView);
            }
        }
    }

    private int toDataPosition(int position) {
        // With a header, adapter position 3 maps to list index 2; without one, the position is the
        // index.
        return headerView != null ? position - 1 : position;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header when there is one.
        return items.size() + (headerView == null ? 0 : 1);
    }

    public void setData(List<VpnServiceModel> items) {
        // A null list is ignored and the current rows stay on screen.
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    class LineViewHolder extends RecyclerView.ViewHolder {

        private ImageView logo;
        private TextView name;

        private TextView vipBadge;
        private TextView svipBadge;
        private FrameLayout signalContainer;

        public LineViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.logo);
            name = itemView.findViewById(R.id.name);

            vipBadge = itemView.findViewById(R.id.status_vip);
            svipBadge = itemView.findViewById(R.id.status_svip);
            signalContainer = itemView.findViewById(R.id.fl);

            // The listener is attached once per holder, and the position is read at click time, so
            // a recycled holder reports the row it currently shows.
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            // The listener gets the data index, not the adapter position, so it can index the same
            // list given to setData.
            itemClickListener.onLineClick(toDataPosition(getAdapterPosition()));
        }
    }

    /**
     * Receives the list index of the clicked row, not its adapter position.
     */
    public interface OnLineClickListener {
        void onLineClick(int position);
    }


    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
