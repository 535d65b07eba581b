package pellevan.saykit.core

/** The tutorial's events; its completion is tracked once per install (under [completedKey]). */
object TutorialTracker {
    const val completedKey = "SAYKIT_TUTORIAL_COMPLETED"

    @Volatile
    var isEnabled: Boolean = true

    fun trackEvent(name: String) {
        ServiceLocator.eventTracker.value.trackEvent(name)
    }

    /** The level hooks that `SayKit` calls; no file tells their work, so they hold none. */
    fun onLevelStarted() {}

    fun onLevelCompleted(level: Int) {}
}
