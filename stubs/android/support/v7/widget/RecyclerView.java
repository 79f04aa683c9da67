/* Stand-in for the support library's RecyclerView: a vertical LinearLayout holding one bound
   holder view per item (no recycling), rebuilt on notifyDataSetChanged(). */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {
    private Adapter<?> adapter;
    private LayoutManager layout;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) this.adapter.owner = null;
        this.adapter = adapter;
        if (adapter != null) adapter.owner = this;
        rebuild();
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        rebuild();
    }

    /** Rows are made once both an adapter and a layout manager are set. */
    private void rebuild() {
        removeAllViews();
        if (adapter != null && layout != null) fill(adapter);
    }

    /**
     * Creates and binds a holder for every item at once and keeps all of them as children, unlike
     * the support library's RecyclerView, which lays out only the rows in view and recycles their
     * holders.
     */
    private <VH extends ViewHolder> void fill(Adapter<VH> a) {
        for (int i = 0; i < a.getItemCount(); i++) {
            VH h = a.onCreateViewHolder(this, a.getItemViewType(i));
            h.position = i;
            a.onBindViewHolder(h, i);
            if (h.itemView.getLayoutParams() == null) {
                h.itemView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            addView(h.itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView owner;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (owner != null) owner.rebuild();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The position it was bound at; -1 before. */
        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
    }
}
