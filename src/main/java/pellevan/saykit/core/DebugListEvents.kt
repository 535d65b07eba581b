package pellevan.saykit.core

/** What a debug screen's search field reports. */
data class SearchChanged(val query: String?)

/** An event of a debug screen's view model, for its fragment. */
data class DebugListEvent(val event: Any)

/** Scrolls the list to [position]. */
data class ListShown(val position: Int)

/** Hands [item] to the fragment as if it was tapped. */
data class AddItem(val item: DebugItem)

/** Copies [value] to the clipboard under [label]. */
data class CopyToClipboard(val label: String, val value: String)
