/*
 * Pairs sets of operations and error types with a minimum interval; namedOperations is every
 * ErrorOperation except Unnamed.
 */
package pellevan.saykit.core

import kotlin.time.Duration

internal data class ErrorRule(
    val operations: Set<ErrorOperation>,
    val errorTypes: Set<ErrorType>,
    val minInterval: Duration,
) {
    companion object {
        val namedOperations: Set<ErrorOperation> =
            ErrorOperation.entries.asSequence().filter { it != ErrorOperation.Unnamed }.toSet()
    }
}
