/*
 * Calls a static method found by reflection, passing the app context and a proxy whose callback
 * writes messages to the owner's logger. The class, method and interface names are decoded at call
 * time. The static call's return value is passed back unchanged to the caller.
 */
package pellevan.saykit.core

import kotlinx.coroutines.CoroutineScope

internal class ReflectiveLoggingCall(
    private val owner: AppInitializer,
) {
    suspend operator fun CoroutineScope.invoke(): Any? {
        return Reflection.callStaticMethod(
            EncodedStrings.decode(byteArrayOf(), 125),
            EncodedStrings.decode(byteArrayOf(), 138),
            arrayOf(
                owner.deps.context,
                createLoggingProxy(owner),
            ),
        )
    }

    companion object {
        // Proxy whose callback logs its first argument when it is present
        private fun createLoggingProxy(owner: AppInitializer): Any? {
            // The handler returns the let result, which is null when there is no first argument.
            return Reflection.createProxy(
                EncodedStrings.decode(byteArrayOf(), 170),
            ) { _, args ->
                args[0]?.let { item ->
                    val logger = owner.deps.logger
                    // Decoded prefix followed by the result of a no-argument method called on the
                    // item by reflection.
                    val message =
                        EncodedStrings.decode(byteArrayOf(), 38) +
                            Reflection.callMethod(item, EncodedStrings.decode(byteArrayOf(), 102), emptyArray())
                    (logger as LogSink).log(message)
                }
            }
        }
    }
}
