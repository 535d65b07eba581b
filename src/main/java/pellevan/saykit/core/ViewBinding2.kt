/*
 * Serves a fragment's binding as a property and rebuilds it through the factory whenever the
 * fragment's view object changes. A recreated view therefore gets a fresh binding.
 */
package pellevan.saykit.core

import android.view.View
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** A fragment's view binding, made by [factory] from the fragment's current view. */
class ViewBinding2<T>(private val fragment: Fragment, private val factory: (View) -> T) : ReadOnlyProperty<Fragment, T> {
    private var view: View? = null
    private var binding: T? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // requireView throws when the fragment has no view, so read the property only while the
        // view exists.
        val current = fragment.requireView()
        if (view !== current) {
            view = current
            binding = factory(current)
        }
        @Suppress("UNCHECKED_CAST")
        return binding as T
    }
}
