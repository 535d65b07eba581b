package pellevan.saykit.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras

/** Creates the interface screen's view model: the menu's display modes, the current one selected. */
class InterfaceViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        object : RadioViewModel(extras.createSavedStateHandle()) {
            init {
                items.value = Mode.entries.map { TitleSubtitleRadio(it.name, it.name, it.code.toString(), it == mode) }
            }
        } as T
}
