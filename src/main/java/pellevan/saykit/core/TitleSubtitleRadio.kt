/*
 * Immutable debug list entry with a selection flag. Search matches against the title and then the
 * subtitle, and extras default to null.
 */
package pellevan.saykit.core

data class TitleSubtitleRadio(
        override val id: String,
        override val title: String,
        val subtitle: String,
        val selected: Boolean,
        override val extras: Map<*, *>? = null,
): DebugItem {
        override fun getTitleAndSubtitle(): Sequence<String?> {
                return sequenceOf<String?>(title, subtitle)
        }
}
