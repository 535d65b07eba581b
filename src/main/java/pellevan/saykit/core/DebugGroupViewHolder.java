/*
 * Holds the title TextView of a debug list group row, looked up once when the holder is created so
 * that binding can reuse it.
 */
package pellevan.saykit.core;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pellevan.saykit.R;

public final class DebugGroupViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView;

    public DebugGroupViewHolder(View view) {
        super(view);
        this.titleView = view.findViewById(R.id.sk_debug_group_title);
    }
}
