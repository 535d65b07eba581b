package pellevan.shared.util

/**
 * True when the collection is null or has no elements.
 */
fun Collection<*>?.isEmpty(): Boolean = this == null || this.size == 0
