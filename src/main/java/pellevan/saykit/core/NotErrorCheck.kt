/*
 * Returns true unless value holds an ErrorSdkState; a null value also returns true.
 */
package pellevan.saykit.core

class NotErrorCheck {
    var value: BaseSdkState? = null

    fun check(): Boolean {
        val it = value ?: return true
        return it !is ErrorSdkState
    }
}
