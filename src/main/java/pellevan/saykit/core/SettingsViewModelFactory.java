package pellevan.saykit.core;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class SettingsViewModelFactory implements ViewModelProvider.Factory {
    public SettingsViewModelFactory() {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        Application application = (Application) ServiceLocator.APPLICATION.getValue();
        SettingsStore settingsStore = (SettingsStore) ((AppComponent3) ServiceLocator.APP_COMPONENT.getValue()).settingsStore.getValue();
        DebugSettings debugSettings = (DebugSettings) ServiceLocator.DEBUG_SETTINGS.getValue();
        SavedStateHandle handle = SavedStateHandleSupport.createSavedStateHandle(extras);
        return (T) new SettingsViewModel(application, settingsStore, debugSettings, handle);
    }
}
