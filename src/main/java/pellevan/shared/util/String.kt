package pellevan.shared.util

val String?.orEmpty: String
    get() = this ?: ""

val String?.trimOrNullIfBlank: String?
    get() = this?.trim()?.takeIf { it.isNotEmpty() }
