package pellevan.shared.util

import android.graphics.Color

/**
 * The string, or "" for null.
 */
val String?.orEmpty: String
    get() = this ?: ""

/**
 * The string, or "" for null; the call form of [orEmpty].
 */
@JvmName("orEmptyOf")
fun String?.getOrEmpty(): String = orEmpty

/**
 * The trimmed string, or null when it is null or blank.
 */
val String?.trimOrNullIfBlank: String?
    get() = this?.trim()?.takeIf { it.isNotEmpty() }

/**
 * The trimmed string, or null when it is null or blank; the call form of [trimOrNullIfBlank].
 */
fun String?.trimOrNullIfBlank(): String? = trimOrNullIfBlank

/**
 * The color int of a color string such as "#RRGGBB" or "#AARRGGBB", or null when it isn't one.
 */
fun String?.toColorIntOrNull(): Int? {
    if (isNullOrEmpty()) return null
    return try {
        Color.parseColor(this)
    } catch (e: IllegalArgumentException) {
        null
    }
}
