package pellevan.saykit.core

/** One row of a debug screen's list. */
sealed interface DebugItem {
    val id: String
    val title: String
    val extras: Map<*, *>?

    /** The texts that the screen's search looks in. */
    fun getTitleAndSubtitle(): Sequence<String?> = sequenceOf(title)
}

data class GroupItem(override val id: String, override val title: String, override val extras: Map<*, *>? = null) : DebugItem

data class TitleItem(override val id: String, override val title: String, override val extras: Map<*, *>? = null) : DebugItem

data class DebugValue(
    override val id: String,
    override val title: String,
    val value: String,
    override val extras: Map<*, *>? = null,
) : DebugItem {
    override fun getTitleAndSubtitle(): Sequence<String?> = sequenceOf(title, value)
}

data class DebugText(
    override val id: String,
    override val title: String,
    val value: String,
    override val extras: Map<*, *>? = null,
) : DebugItem {
    override fun getTitleAndSubtitle(): Sequence<String?> = sequenceOf(title, value)
}

/** A title with its value, under the name its screens create it by. */
typealias EntryRecord = DebugValue

/** A title with a subtitle that can be the selected one of its list. */
typealias TitleRadio = TitleSubtitleRadio

/** A title with an on/off switch. */
typealias RadioItem = TitleSwitch
