/*
 * Holds the checkbox and label of one feedback row, looked up once when the row is created so that
 * each binding can reuse them.
 */
package secure.ui.feedback.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.free.unblock.proxy.secure.vpn.R;

class CheckViewHolder extends RecyclerView.ViewHolder {

    CheckBox checkBox;
    TextView textView;

    CheckViewHolder(View itemView) {
        super(itemView);
        checkBox = itemView.findViewById(R.id.checkbox_state);
        textView = itemView.findViewById(R.id.text);
    }
}
