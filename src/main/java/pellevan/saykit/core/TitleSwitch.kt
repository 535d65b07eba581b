/*
 * Holds one debug switch row that has no extras. Its hashCode and toString are written out so that
 * a null extras entry takes part in both.
 */
package pellevan.saykit.core

/**
 * Immutable class to store title debug switches items.
 */
data class TitleSwitch(
    override val id: String,
    override val title: String,
    val checked: Boolean,
    val subtitle: String? = null,
) : DebugItem {
    override val extras: Map<String, Any>? get() = null
    override fun getTitleAndSubtitle(): Sequence<String> {
        val d = subtitle
        val b = title
        // The title always comes first, and the subtitle follows only when it is set.
        return if (d != null) sequenceOf(b, d) else sequenceOf(b)
    }

    // Extras take part as a constant null.
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + title.hashCode()
        result = result * 31 + checked.hashCode()
        result = result * 31 + (subtitle?.hashCode() ?: 0)
        // The final multiply adds the null extras hash of 0, so a running hash h becomes h * 31 +
        // 0.
        return result * 31
    }

    override fun toString(): String =
        "TitleSwitch(id=$id, title=$title, checked=$checked, subtitle=$subtitle, extras=null)"
}
