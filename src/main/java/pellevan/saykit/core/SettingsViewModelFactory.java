/*
 * ViewModel factory that does not consult the requested class and always builds a
 * DebugLogsViewModel. It uses the debug menu's FPS logger, fetched through ServiceLocator, and a
 * SavedStateHandle made from the creation extras.
 */
package pellevan.saykit.core;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import pellevan.saykit.feature.debug.manager.DebugManagerImpl;

public final class SettingsViewModelFactory implements ViewModelProvider.Factory {
    public SettingsViewModelFactory() {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        // The shared module, the debug menu and the FPS logger are all read through getValue on
        // each create call.
        DebugManagerImpl debugMenu = ServiceLocator.sharedModule.getValue().getDebugMenu().getValue();
        SavedStateHandle handle = SavedStateHandleSupport.createSavedStateHandle(extras);
        return (T) new DebugLogsViewModel(debugMenu.getFpsLogger().getValue(), handle);
    }
}
