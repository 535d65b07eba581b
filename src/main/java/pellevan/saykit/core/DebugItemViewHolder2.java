/*
 * RecyclerView holder for a debug list row. It finds the title text and progress bar once, at
 * construction, so binding code can reuse them; each stays null if the layout lacks that id.
 */
package pellevan.saykit.core;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pellevan.saykit.R;

public final class DebugItemViewHolder2 extends RecyclerView.ViewHolder {
    public final ProgressBar progressBar;
    public final TextView titleView;

    public DebugItemViewHolder2(View view) {
        super(view);
        this.titleView = (TextView) view.findViewById(R.id.sk_debug_title);
        this.progressBar = (ProgressBar) view.findViewById(R.id.sk_debug_progress);
    }
}
