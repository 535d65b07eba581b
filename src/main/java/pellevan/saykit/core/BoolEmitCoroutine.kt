/*
 * Reads the flag given at construction through FlagChecker and emits the result to the owner's
 * primaryFlow.
 */
package pellevan.saykit.core

internal class BoolEmitCoroutine(private val owner: ConfigController, private val flag: Int) {
    suspend fun run() {
        val value = FlagChecker.isEnabled(flag)
        owner.primaryFlow.emit(value)
    }
}
