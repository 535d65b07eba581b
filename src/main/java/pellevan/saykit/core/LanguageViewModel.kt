package pellevan.saykit.core

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The localization screen: the texts of the stored localization of one language (`ARG_LANGUAGE`), one row a key. */
class LanguageViewModel(private val source: LocalizationImpl, handle: SavedStateHandle) : RadioViewModel(handle) {
    private val language = handle.get<String>("ARG_LANGUAGE")

    init {
        viewModelScope.launch {
            val localization = language?.let { withContext(source.components.getDispatchers().io) { fetchString(source, it) } }
            items.value = localization?.data.orEmpty().toSortedMap().map { (key, text) -> DebugValue(key, key, text) }
        }
    }
}

/** Creates the localization screen's [LanguageViewModel] from the parts of [ServiceLocator]. */
class LanguageViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        LanguageViewModel(ServiceLocator.localization.value, extras.createSavedStateHandle()) as T
}
