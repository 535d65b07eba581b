/*
 * Binds the environment endpoint to a version, records that version on the manager and refreshes
 * its config, and returns whether the bind call succeeded.
 */
package pellevan.saykit.core

import java.util.concurrent.CancellationException

class BindVersionAction(private val manager: BindConfigManager, private val version: String) {

    private val componentName = "DebugManager"
    private val methodName = "bindConfig"

    suspend operator fun invoke(): Boolean {
        LogUtils.log(manager.core.logger, componentName, methodName, "binding version=${version}")
        val result = try {
            manager.core.environmentEndpoint.bind(version)
        } catch (e: Throwable) {
            // Cancellation is rethrown so the coroutine still stops; any other failure becomes a
            // false result.
            if (e is CancellationException) throw e
            false
        }
        LogUtils.log(manager.core.logger, componentName, methodName, "request result=${result}")

        // The version is stored and the config refreshed whatever the bind result was.
        manager.mutableVersion.value = version
        manager.core.configProvider.updateConfig(false)

        return result
    }
}
