/*
 * Binds one title-and-switch row of a debug list and sends a tap on the row to the owning
 * fragment's view model. Views are looked up once in the constructor, so bind can run again when
 * the row is recycled.
 */
package pellevan.saykit.core;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import pellevan.saykit.R;

public final class DebugItemViewHolder4 extends RecyclerView.ViewHolder {
    public final ItemHost host;
    public final TextView titleView;
    public final TextView subtitleView;
    public final SwitchCompat switchView;

    public DebugItemViewHolder4(View view, ListItemHost itemHost) {
        super(view);
        this.host = itemHost;
        this.titleView = (TextView) view.findViewById(R.id.sk_debug_title);
        this.subtitleView = (TextView) view.findViewById(R.id.sk_debug_subtitle);
        this.switchView = (SwitchCompat) view.findViewById(R.id.sk_debug_switch);
    }

    public final void bind(TitleSwitch titleSwitch) {
        this.titleView.setText(titleSwitch.getTitle());
        this.subtitleView.setText(titleSwitch.getSubtitle());
        // GONE, unlike INVISIBLE, frees the subtitle's space when there is no subtitle.
        this.subtitleView.setVisibility(titleSwitch.getSubtitle() != null ? View.VISIBLE : View.GONE);
        this.switchView.setChecked(titleSwitch.getChecked());
        // Each bind replaces the row's listener, so a recycled row always reports its newest item.
        this.itemView.setOnClickListener(view -> onSwitchToggled(this, titleSwitch, view));
    }

    public static final void onSwitchToggled(DebugItemViewHolder4 holder, TitleSwitch titleSwitch, View view) {
        ItemHost host = holder.host;
        // Flips the value captured at bind time, so a checked item is asked to become unchecked.
        boolean checked = !titleSwitch.getChecked();
        ((ListItemHost) host).fragment.getViewModel().setSelected(titleSwitch, checked);
    }
}
