/*
 * Tracks two flags, active and visible, and combines them into a status that is true only when
 * both are true. Three coroutines are launched in the service scope at construction, and two of
 * them observe that status. setSessionActive(true) starts at most one session timer in the
 * component's scope, unless the settings rule it invisible. setSessionActive(false) cancels that
 * timer.
 */
package pellevan.saykit.core

import kotlin.time.Duration
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

internal class LoginStateManager(component: SdkCoreComponent) : TrackingDecision,
    AnalyticsOwner by component {

    private val active = MutableStateFlow(false)
    private val visible = MutableStateFlow(false)
    private var timerJob: Job? = null

    var activeDuration: Duration? = null

    fun setSessionActive(value: Boolean) {
        logger().log(StringDecoder.decode(byteArrayOf(), 138) + value)
        if (value) {
            logger().log(StringDecoder.decode(byteArrayOf(), 170))
            if (!InvisibleRules.isInvisible(SettingsRegistry.instance.settings.activateAlways)) {
                // Repeated true calls keep the running timer rather than starting a second one.
                if (timerJob == null) {
                    timerJob = scope().launch { SessionTimer(this@LoginStateManager)(this) }
                }
            }
        } else {
            logger().log(StringDecoder.decode(byteArrayOf(), 162))
            timerJob?.cancel()
            // Clearing the reference lets a later true call start a fresh timer.
            timerJob = null
        }
    }

    fun activate() {
        logger().log(StringDecoder.decode(byteArrayOf(), 124))
        active.value = true
    }

    fun deactivate() {
        logger().log(StringDecoder.decode(byteArrayOf(), 245))
        active.value = false
    }

    fun hideOverlay() {
        logger().log(StringDecoder.decode(byteArrayOf(), 240))
        visible.value = false
    }

    fun showOverlay() {
        logger().log(StringDecoder.decode(byteArrayOf(), 146))
        visible.value = true
    }

    /**
     * The init block comes after the flow properties, so they are initialized before the
     * collectors that read them are launched.
     */
    init {
        // For example, active true and visible false give false; the status turns true only once
        // showOverlay is also called.
        val status = combine(active, visible) { isActive, isVisible -> isActive && isVisible }
        component.serviceScope.launch { StatusCollector(status, this@LoginStateManager)(this) }
        component.serviceScope.launch { StatusTracker(status, this@LoginStateManager)(this) }
        component.serviceScope.launch { StateObserver(this@LoginStateManager)(this) }
    }
}
