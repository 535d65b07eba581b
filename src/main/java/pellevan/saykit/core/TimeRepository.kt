package pellevan.saykit.core

/** The current time, in milliseconds since 1970-01-01 UTC, that the ads screen shows. */
class TimeRepository {
    fun getCurrentTime(): Result<Long> = runCatching { System.currentTimeMillis() }
}
