package pellevan.saykit.core

/** The game's own events (items, screens, clicks, app loaded, tutorial steps) for the event tracker. */
object AnalyticsEvents2 {
    @JvmOverloads
    fun track(
        name: String,
        value1: Int = 0,
        value2: Int = 0,
        value3: Int = 0,
        extra1: String? = null,
        extra2: String? = null,
    ) {
        ServiceLocator.eventTracker.value.trackEvent(
            name,
            value1.toLong(),
            value2.toLong(),
            value3.toLong(),
            extra1,
            extra2,
        )
    }

    fun tutorialStep(name: String, step: String) {
        track("tutorial_step", extra1 = name, extra2 = step)
    }
}
