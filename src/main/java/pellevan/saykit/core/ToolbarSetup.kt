package pellevan.saykit.core

import androidx.appcompat.widget.Toolbar

/** Gives a debug screen's toolbar its title and a back button. */
object ToolbarSetup {
    fun setup(toolbar: Toolbar, title: String, onBack: () -> Unit) {
        toolbar.title = title
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        toolbar.setNavigationOnClickListener { onBack() }
    }
}
