package pellevan.saykit.core

/** What a debug list's row ([DebugItemViewHolder4]) reports to. */
interface ItemHost

/** The debug screen whose list holds the row: a switch goes to its view model. */
class ListItemHost(@JvmField val fragment: DebugListFragment) : ItemHost
