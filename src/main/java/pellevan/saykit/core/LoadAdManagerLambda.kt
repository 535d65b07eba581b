/*
 * Reads the global ad manager's enabled flag. When it is off, the manager is marked as not
 * started; when it is on, the banner is hidden through the host's banner manager.
 */
package pellevan.saykit.core

import pellevan.saykit.SayKit

internal class LoadAdManagerLambda {
    suspend operator fun invoke() {
        val adManager = SayKit.adManager
        val host = adManager.host

        host.getLogger().write(StringDecoder.decode(byteArrayOf(), 0x07))
        // Fails if the flow's current value is not a Boolean.
        val isEnabled = adManager.enabledFlow.value as Boolean

        if (!isEnabled) {
            host.getLogger().write(StringDecoder.decode(byteArrayOf(), 0x01))
            adManager.started = false
        } else {
            (host.getBannerManager() as ConsoleController).hide()
        }
    }
}
