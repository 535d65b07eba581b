/*
 * Row holder for a debug list: bind fills the title and subtitle views and sends a row click to
 * the click handler's callback with that row's item.
 */
package pellevan.saykit.core;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pellevan.saykit.R;

public final class DebugItemViewHolder3 extends RecyclerView.ViewHolder {

    public final DebugItemClickListener listener;

    public final TextView title;

    public final TextView subtitle;

    public DebugItemViewHolder3(View view, DebugItemClickHandler clickHandler) {
        super(view);
        this.listener = clickHandler;
        this.title = (TextView) view.findViewById(R.id.sk_debug_title);
        this.subtitle = (TextView) view.findViewById(R.id.sk_debug_subtitle);
    }

    /**
     * listener must be a DebugItemClickHandler; any other DebugItemClickListener makes this cast
     * throw ClassCastException.
     */
    public static final void onItemClicked(DebugItemViewHolder3 holder, DebugItem item, View view) {
        ((DebugItemClickHandler) holder.listener).callback.onItemSelected(item);
    }

    public final void bind(DebugItem item) {
        this.title.setText(item.title);
        this.subtitle.setText(item.subtitle);
        // A new click listener is set on every bind, so a recycled row reports the item it shows
        // now.
        this.itemView.setOnClickListener(view -> onItemClicked(this, item, view));
    }
}
