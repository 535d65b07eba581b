/*
 * Appends each collected ad status to the owner's debug log as text after a decoded prefix; the
 * debug log must be a DebugLogImpl or the cast throws.
 */
package pellevan.saykit.core

class LogMessageCollector(private val owner: AdPresenter) : kotlinx.coroutines.flow.FlowCollector<AdStatus> {

    override suspend fun emit(value: AdStatus) {
        val debugLog = owner.environment.getDebugLog()
        val message = StringDecoder.decode(byteArrayOf(), 158) + value
        (debugLog as DebugLogImpl).append(message)
    }
}
