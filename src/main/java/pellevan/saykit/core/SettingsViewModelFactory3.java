/*
 * Builds SettingsViewModel instances for the lifecycle ViewModelProvider. Each create call
 * resolves fourteen services from ServiceLocator's fields: install, app-key and device
 * identifiers, app version and state, analytics, language, logging, offerwall, SDK info, network
 * and push state, debug settings and error logging. It then adds a SavedStateHandle from the
 * creation extras and passes all fifteen values to a new SettingsViewModel.
 */
package pellevan.saykit.core;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class SettingsViewModelFactory3 implements ViewModelProvider.Factory {

    public SettingsViewModelFactory3() {
        super();

        // Touches the service locator so that it is loaded.
        final ServiceLocator locator = ServiceLocator.INSTANCE;
    }

    @Override
    public final <T extends ViewModel> T create(
        Class<T> modelClass,
        CreationExtras extras
    ) {
        // Each lookup is cast to its expected type, so a mismatched binding in ServiceLocator
        // shows up here as a ClassCastException when the view model is created.
        final ServiceLocator locator = ServiceLocator.INSTANCE;
        final InstallId installId = (InstallId)ServiceLocator.installId.getValue();
        final AppKey appKey = (AppKey)ServiceLocator.appKey.getValue();
        final AppVersionWithSegment appVersion = (AppVersionWithSegment)ServiceLocator.appVersion.getValue();
        final AppState appState = (AppState)ServiceLocator.appState.getValue();
        final DeviceId deviceId = (DeviceId)ServiceLocator.deviceId.getValue();
        final Analytics analytics = (Analytics)ServiceLocator.analytics.getValue();
        final LanguageManager languageManager = (LanguageManager)ServiceLocator.languageManager.getValue();
        final Logger logger = (Logger)ServiceLocator.logger.getValue();
        final OfferwallContext offerwallContext = (OfferwallContext)ServiceLocator.offerwallContext.getValue();
        final SdkInfo sdkInfo = (SdkInfo)ServiceLocator.sdkInfo.getValue();
        final NetworkState networkState = (NetworkState)ServiceLocator.networkState.getValue();
        final PushState pushState = (PushState)ServiceLocator.pushState.getValue();
        final DebugSettings debugSettings = (DebugSettings)ServiceLocator.debugSettings.getValue();
        final ErrorLoggerProvider errorLoggerProvider = (ErrorLoggerProvider)ServiceLocator.errorLoggerProvider.getValue();
        // Built on each call from the extras, so every view model gets its own saved state.
        SavedStateHandle savedStateHandle = SavedStateHandleSupport.createSavedStateHandle(
            extras
        );

        // modelClass is ignored, so the unchecked cast is right only when SettingsViewModel or a
        // supertype is requested. The arguments are positional and must stay in the
        // SettingsViewModel constructor's order.
        return (T)new SettingsViewModel(
            installId,
            appKey,
            appVersion,
            appState,
            deviceId,
            analytics,
            languageManager,
            logger,
            offerwallContext,
            sdkInfo,
            networkState,
            pushState,
            debugSettings,
            errorLoggerProvider,
            savedStateHandle
        );
    }
}
