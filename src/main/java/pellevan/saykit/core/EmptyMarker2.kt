package pellevan.saykit.core

/** Tracks the SDK's own warnings of a screen, such as its activity being killed. */
fun interface EmptyMarker2 {
    fun track(name: String, activeDurationS: Long, reason: String)
}
