/*
 * Stores the passed flag in a field and returns it unchanged.
 */
package pellevan.saykit.core

internal class BooleanSuspendLambda {
    private var value: Boolean = false
    suspend operator fun invoke(value: Boolean): Boolean {
        this.value = value
        return this.value
    }
}
