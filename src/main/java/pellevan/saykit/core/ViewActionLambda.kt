/*
 * Invokes a method named by a decoded string on the view by reflection and returns its result.
 */
package pellevan.saykit.core

import android.view.View

internal class ViewActionLambda(
    private val view: View,
) {
    operator fun invoke(): Any? {
        return Reflection2.invokeMethod(view, StringDecoder.decode(byteArrayOf(), 186))
    }
}
