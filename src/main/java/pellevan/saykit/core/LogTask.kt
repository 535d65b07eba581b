/*
 * Each call to run records tag as a tracked entry at the client's configured log level.
 */
package pellevan.saykit.core

class LogTask(
    private val client: SdkContext,
    private val tag: String,
) {
    fun run() {
        Logger2.track(
            level = client.dependencies.logLevel(),
            txt = tag,
        )
    }
}
