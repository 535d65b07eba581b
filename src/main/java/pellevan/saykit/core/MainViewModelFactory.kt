/*
 * Builds the debug info screen's view model. Each dependency is read from ServiceLocator's lazy
 * values at creation time, and a SavedStateHandle is added from the creation extras.
 */
package pellevan.saykit.core

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import pellevan.shared.platform.info.SystemInfoProvider

/** Creates the general info screen's [DebugInfoViewModel] from the parts of [ServiceLocator]. */
class MainViewModelFactory : ViewModelProvider.Factory {
    /**
     * modelClass is not consulted; the factory always builds a DebugInfoViewModel. The unchecked
     * cast to T therefore matches only when the requested class is that type or a supertype of it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = with(ServiceLocator) {
        DebugInfoViewModel(
            application.value,
            coroutineContexts.value,
            userStateFlow.value,
            appVersionWithSegment.value,
            sdkInfo.value,
            appKey.value as StringAppKey,
            elapsedHolder.value,
            playerId.value,
            sessionIdProvider.value,
            storage.value,
            consentManager.value,
            advertisingId.value,
            debugSettings.value,
            billingManager.value,
            deviceId.value,
            SystemInfoProvider(),
            rateAppState.value,
            currentDateTime.value,
            powerTracker.value,
            appLoadTracker.value,
            extras.createSavedStateHandle(),
        ) as T
    }
}
