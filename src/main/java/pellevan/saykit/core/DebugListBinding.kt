/*
 * Finds a debug list screen's toolbar and list in its inflated view. DebugListBindingFactory is a
 * function from view to binding, and it throws if either view is missing.
 */
package pellevan.saykit.core

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import pellevan.saykit.R

/** The views of a debug list screen (`sk_fragment_debug_list`). */
class DebugListBinding(val root: View, val toolbar: Toolbar, val recyclerView: RecyclerView)

class DebugListBindingFactory : (View) -> DebugListBinding {
    override fun invoke(view: View): DebugListBinding =
        DebugListBinding(view, view.findViewById(R.id.sk_debug_toolbar)!!, view.findViewById(R.id.sk_debug_recycler)!!)
}
