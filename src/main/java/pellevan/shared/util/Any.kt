package pellevan.shared.util

/** The value as text, or null for null. */
val Any?.asString: String?
    get() = this?.toString()
