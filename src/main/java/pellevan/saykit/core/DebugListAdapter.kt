/*
 * Binds debug rows to list views, and uses each row's layout resource as its view type. The row's
 * class, and whether it has a subtitle, pick the layout. onCreateViewHolder inflates that layout
 * and picks the holder by it. onBindViewHolder fills the title and subtitle, or hands switch rows
 * to their own holder. The type choice and the binding both call subtitleOf, so they agree on
 * whether a row has a subtitle.
 */
package pellevan.saykit.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import pellevan.saykit.R

/** Shows a debug screen's rows; a tap on a row goes to [onClick], a switch ([DebugItemViewHolder4]) to [host]. */
class DebugListAdapter(private val host: ListItemHost, private val onClick: (DebugItem) -> Unit) :
    ListAdapter<DebugItem, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<DebugItem>() {
        /**
         * Rows are matched by id. A matched row is redrawn only when data-class equality finds a
         * changed field.
         */
        override fun areItemsTheSame(oldItem: DebugItem, newItem: DebugItem) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: DebugItem, newItem: DebugItem) = oldItem == newItem
    }) {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Group layouts name their title view differently, so this fallback lets one holder serve
         * both kinds; title stays null if neither id exists.
         */
        val title: TextView? = view.findViewById(R.id.sk_debug_title) ?: view.findViewById(R.id.sk_debug_group_title)
        val subtitle: TextView? = view.findViewById(R.id.sk_debug_subtitle)
    }

    // The returned layout id goes straight to inflate in onCreateViewHolder. A DebugValue always
    // gets the subtitle layout, even with an empty value, because subtitleOf returns that value
    // rather than null.
    override fun getItemViewType(position: Int): Int = when (val item = getItem(position)) {
        is GroupItem -> R.layout.sk_debug_item_group
        is TitleItem -> R.layout.sk_debug_item_title
        is TitleLoadingItem -> R.layout.sk_debug_item_title
        is TitleSwitch -> R.layout.sk_debug_item_switch
        else -> if (subtitleOf(item) == null) R.layout.sk_debug_item_title else R.layout.sk_debug_item_title_subtitle
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return if (viewType == R.layout.sk_debug_item_switch) DebugItemViewHolder4(view, host) else Holder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The cast holds because only TitleSwitch rows get the switch layout and so this holder.
        // Switch rows get no click listener here.
        if (holder is DebugItemViewHolder4) return holder.bind(item as TitleSwitch)
        holder as Holder
        holder.title?.text = item.title
        holder.subtitle?.text = subtitleOf(item)
        // The listener is set again on each bind, so it holds the row now shown at this position.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    // A switch with no subtitle shows its checked state as text, for example "true".
    private fun subtitleOf(item: DebugItem): String? = when (item) {
        is DebugValue -> item.value
        is DebugText -> item.value
        is TitleSwitch -> item.subtitle ?: item.checked.toString()
        is TitleSubtitleRadio -> item.subtitle
        else -> null
    }
}
