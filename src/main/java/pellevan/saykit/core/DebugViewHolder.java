/*
 * Holds one row of the debug list: the title and edit views are looked up once in the constructor,
 * and the row also keeps the presenter that supplied it.
 */
package pellevan.saykit.core;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pellevan.saykit.R;

public final class DebugViewHolder extends RecyclerView.ViewHolder
{
    public final DebugPresenter presenter;
    public final TextView title;
    public final EditText edit;
    /**
     * Not set by the constructor, so it stays null until a binder assigns a watcher for the row.
     */
    public FieldTextWatcher watcher;

    public DebugViewHolder(View view, DebugPresenterImpl presenter)
    {
        super(view);
        this.presenter = presenter;
        this.title = (TextView)view.findViewById(R.id.sk_debug_title);
        this.edit = (EditText)view.findViewById(R.id.sk_debug_edit);
    }
}
