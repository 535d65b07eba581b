/*
 * Builds a LanguageListViewModel and casts it to the requested type. The config manager is read
 * once and passed as both of the first store arguments. The application, event tracker, app
 * version and logic scope come from ServiceLocator, and a SavedStateHandle comes from the extras.
 */
package pellevan.saykit.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras

/** Creates the config screen's [LanguageListViewModel] from the parts of [ServiceLocator]. */
internal class LanguageListViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        ServiceLocator.bindConfigManager.value.let { store ->
        LanguageListViewModel(
            ServiceLocator.application.value,
            store,
            store,
            ServiceLocator.eventTracker.value,
            ServiceLocator.appVersionWithSegment.value,
            ServiceLocator.coroutineScopeLogic.value,
            extras.createSavedStateHandle(),
        ) as T
        }
}
