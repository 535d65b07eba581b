package pellevan.saykit.core

/** A value that a debug screen shows as one row: its [id] and its text (`toString`). */
interface DataItem {
    val id: String
}

/** The rows of a debug screen's list. */
typealias Item = DebugItem

/** A row showing [data]. */
fun Item(data: DataItem): DebugItem = DebugText(data.id, data.toString(), "")

/** A row telling that a screen's values can't be had. */
typealias ErrorItem = TitleItem
