/*
 * Writes value into a field of the given view that is named at run time.
 */
package pellevan.saykit.core

import android.view.View

class ViewUpdateAction(private val view: View, private val value: Any?) {
    fun run() {
        Reflection2.setField(view, StringDecoder.decode(byteArrayOf(), 181), value)
    }
}
