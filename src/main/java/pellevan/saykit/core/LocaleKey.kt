package pellevan.saykit.core

/** A locale as the SDK compares it: lower-case language, script and country (null when blank). */
data class LocaleKey(val language: String, val script: String?, val country: String?)
