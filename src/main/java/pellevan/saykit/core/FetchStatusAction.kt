/*
 * Asks the status manager's settings source to fetch status, suspending until that call returns.
 */
package pellevan.saykit.core

internal class FetchStatusAction(private val host: StatusManager) {
    suspend fun run() {
        host.host.settingsSource().fetchStatus()
    }
}
