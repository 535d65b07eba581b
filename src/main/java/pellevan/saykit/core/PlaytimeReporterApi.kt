package pellevan.saykit.core

/** Takes each ad's paid revenue, in dollars, as the ads report it. */
interface PlaytimeReporterApi {
    fun reportPlaytime(playtimeSeconds: Double)
}
