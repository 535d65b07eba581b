/*
 * Shows one debug list entry as a title with an optional icon, and forwards clicks on the whole
 * row to the handler given at construction.
 */
package pellevan.saykit.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pellevan.saykit.R;

public final class DebugItemViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final ImageView iconView;
    public final DebugItemListener listener;

    public DebugItemViewHolder(View view, DebugClickHandler listener) {
        super(view);
        this.listener = listener;
        titleView = view.findViewById(R.id.sk_debug_title);
        iconView = view.findViewById(R.id.sk_debug_icon);
    }

    public void bind(DebugItem item) {
        titleView.setText(item.title);
        // Visibility is set in both branches because a recycled holder keeps the state of the item
        // it showed before.
        if (item.icon != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(item.icon);
        } else {
            iconView.setVisibility(View.GONE);
        }
        // The cast holds because the constructor only accepts a DebugClickHandler; the item is
        // captured on each bind, so a click reports the item currently shown.
        itemView.setOnClickListener(v -> ((DebugClickHandler) listener).callback.onItemClick(item));
    }
}
