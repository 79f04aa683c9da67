/*
 * Lists the problem strings from a resource array as checkbox rows and tracks which rows are
 * checked. checkedStates keeps each row's state by position so recycled rows can be restored.
 * selectedProblems keeps the checked texts in the order they were checked. Each change is reported
 * to the ItemStateListener along with whether any row is still checked, and getSelectedProblems
 * joins the selected texts for sending.
 */
package secure.ui.feedback.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.free.unblock.proxy.secure.vpn.R;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private String[] problems;
    private Boolean[] checkedStates;
    private List<String> selectedProblems;

    private ItemStateListener itemStateListener;

    public FeedbackAdapter(Context context) {
        this.context = context;
        this.problems = context.getResources().getStringArray(R.array.feedback_problem);
        // Filled with false because a new Boolean array holds nulls, which would throw when
        // unboxed in setChecked or hasAnyChecked.
        checkedStates = new Boolean[problems.length];
        for (int i = 0; i < checkedStates.length; i++) {
            checkedStates[i] = false;
        }
        this.selectedProblems = new ArrayList<>();
    }

    public void setItemStateListener(ItemStateListener itemStateListener) {
        this.itemStateListener = itemStateListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.feedback_item_checkbox, null, false);
        return new CheckViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckViewHolder checkViewHolder = (CheckViewHolder) holder;
        checkViewHolder.textView.setText(problems[position]);
        CheckBox checkBox = checkViewHolder.checkBox;
        checkBox.setContentDescription(problems[position]);
        // The tag carries the problem text, which onItemChecked adds to or removes from
        // selectedProblems.
        checkBox.setTag(problems[position]);
        // A recycled row shows this position's state; the old listener is dropped first so that
        // restoring the state does not change the row it was bound to before.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checkedStates[position]);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> this.onItemChecked(position, buttonView, isChecked));
    }

    private void onItemChecked(int position, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Appends in check order: checking A, then C, then B yields A, C, B in the sent text.
            selectedProblems.add((String) buttonView.getTag());
            checkedStates[position] = true;
        } else {
            // remove(Object) drops the first entry equal to the tag text.
            selectedProblems.remove(buttonView.getTag());
            checkedStates[position] = false;
        }
        // Called on every change, so the listener must be set before any box can be toggled.
        itemStateListener.onItemStateChanged(hasAnyChecked());
    }

    @Override
    public int getItemCount() {
        return problems.length;
    }

    public String getSelectedProblems() {
        // Every text is followed by a newline, including the last: A and B give "A\nB\n", and with
        // nothing selected the builder stays empty.
        StringBuilder sb = new StringBuilder();
        for (final String s : selectedProblems) {
            sb.append(s + "\n");
        }
        return sb.toString();
    }

    private boolean hasAnyChecked() {
        // Scans the rows in order and stops at the first checked one.
        for (final Boolean checked : checkedStates) {
            if (checked) {
                return true;
            }
        }
        return false;
    }

    public interface ItemStateListener {
        void onItemStateChanged(boolean hasAnyChecked);
    }

}
