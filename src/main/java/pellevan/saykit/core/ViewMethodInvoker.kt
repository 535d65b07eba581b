/*
 * Calls a method on the held view through Reflection2, naming it with a string decoded at run
 * time, and returns its result.
 */
package pellevan.saykit.core

import android.view.View
import kotlinx.coroutines.CoroutineScope

internal class ViewMethodInvoker(
    private val view: View,
) {
    suspend operator fun CoroutineScope.invoke(): Any? {
        val methodName = EncodedStrings.decode(byteArrayOf(), 194)
        val result = Reflection2.invokeMethod(view, methodName)
        return result
    }
}
