/*
 * Debug list item carrying a title and a loading flag. Its toString prints "TitleLoading" rather
 * than the class name.
 */
package pellevan.saykit.core

internal data class TitleLoadingItem(
    override val id: String,
    override val title: String,
    val loading: Boolean,
    override val extras: Map<String, Any>? = null
) : DebugItem {
    override fun toString(): String =
        "TitleLoading(id=$id, title=$title, loading=$loading, extras=$extras)"
}
