package pellevan.saykit.core

/** What [MessageHandler] reads: the logger, the event tracker and the remote config. */
interface MessageSource {
    fun getLogger(): Logger

    fun getAnalytics(): Analytics

    fun getDebugSettings(): DebugSettings
}

/** [MessageHandler] as the parts that would lay out its messages know it; none reads it yet. */
interface LayoutProvider

/** The container as [MessageHandler] takes it ([AppComponent3]). */
interface ServiceSource : MessageSource

/** The remote config as the debug parts cast it ([RemoteConfigStore]). */
interface ConfigProvider

/** The debug settings in force. */
object DebugSettingsHolder {
    @JvmField
    val current = DebugSettingsState()
}

class DebugSettingsState {
    @JvmField
    val flags = DebugFlags()
}

/** The debug switches; their keys are hidden strings, so none is set (off). */
class DebugFlags {
    fun getBidEnabled(): Int? = null
}
