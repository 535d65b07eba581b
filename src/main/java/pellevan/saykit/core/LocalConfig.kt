package pellevan.saykit.core

import android.content.Intent
import kotlinx.coroutines.flow.MutableStateFlow
import pellevan.saykit.SayKitConfig

/**
 * The SDK's local settings: the game's init config, and the switches that the game or the debug
 * menu set at run time (the SDK's log lines, and the one that turns all ad rules off).
 */
interface LocalConfig {
    /** What the game passed to init, once it has started. */
    val config: SayKitConfig?

    /** When set, every placement shows its ads without the show policy's rules. */
    val adsDisabled: MutableStateFlow<Boolean>

    fun setLogsEnabled(enabled: Boolean)

    /** Opens the debug menu, where the SDK's log lines are read. */
    fun showLogInspector()
}

class LocalConfigImpl(private val logger: LogSink) : LocalConfig {
    override val config: SayKitConfig? get() = ServiceLocator.initializer.value.config

    override val adsDisabled = MutableStateFlow(false)

    override fun setLogsEnabled(enabled: Boolean) {
        logger.enabled = enabled
    }

    override fun showLogInspector() {
        val app = ServiceLocator.application.value
        val intent = Intent().setClassName(app, "pellevan.saykit.feature.debug.DebugMenuActivity")
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
