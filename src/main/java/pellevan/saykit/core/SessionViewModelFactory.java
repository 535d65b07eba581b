/*
 * Builds the profile view model with the Application, a SavedStateHandle made from the creation
 * extras, and the settings store from the core component. The dependencies are looked up again on
 * every create call.
 */
package pellevan.saykit.core;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

// Resolves the view model's dependencies from the service locator.
public final class SessionViewModelFactory implements ViewModelProvider.Factory {
    public SessionViewModelFactory() {
        ServiceLocator serviceLocator = ServiceLocator.instance;
    }

    @Override
    public ViewModel create(Class modelClass, CreationExtras extras) {
        Application application;
        SavedStateHandle savedStateHandle;
        SettingsStore settingsStore;
        ServiceLocator serviceLocator = ServiceLocator.instance;
        application = (Application) ServiceLocator.application.getValue();
        savedStateHandle = SavedStateHandleSupport.createSavedStateHandle(extras);
        // The settings store is reached through the core component's own settingsStore holder, not
        // directly through the locator.
        settingsStore = (SettingsStore) ((AppComponent3) ServiceLocator.coreComponent.getValue()).settingsStore.getValue();
        return new ProfileViewModel(application, savedStateHandle, settingsStore);
    }
}
