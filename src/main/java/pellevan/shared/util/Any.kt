package pellevan.shared.util

/**
 * The value's [toString], or null for null.
 */
val Any?.asString: String?
    get() = this?.toString()

/**
 * The value's [toString], or null for null; the call form of [asString].
 */
@JvmName("asStringOf")
fun Any?.getAsString(): String? = asString
