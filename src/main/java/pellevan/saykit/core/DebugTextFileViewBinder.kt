/*
 * Builds the debug text-file screen's view binding from an inflated root view by looking up its
 * toolbar and text view by id.
 */
package pellevan.saykit.core

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import pellevan.saykit.R
import pellevan.saykit.feature.debug.ui.screen.storage.textfile.DebugTextFileFragment

internal class DebugTextFileViewBinder : (View) -> DebugTextFileFragment.ViewBinding {
    override fun invoke(view: View): DebugTextFileFragment.ViewBinding {
        // findViewById returns null for an id absent from the layout.
        return DebugTextFileFragment.ViewBinding(
            view,
            view.findViewById<Toolbar>(R.id.sk_debug_toolbar),
            view.findViewById<TextView>(R.id.sk_debug_text),
        )
    }
}
