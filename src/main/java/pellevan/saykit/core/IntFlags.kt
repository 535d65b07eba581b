package pellevan.saykit.core

/** A config flag sent as a number: only 0 turns it off. */
internal fun Int.isEnabled(): Boolean = this != 0
