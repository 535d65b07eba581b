package pellevan.saykit.core

/** The switches that the game sets at run time through `SayKit.Debug`: the SDK's log lines. */
interface LocalConfig {
    fun setLogsEnabled(enabled: Boolean)
}

class LocalConfigImpl(private val logger: LogSink) : LocalConfig {
    override fun setLogsEnabled(enabled: Boolean) {
        logger.enabled = enabled
    }
}
