/*
 * Creates the settings list view model from a Marker5 held by ServiceLocator and a
 * SavedStateHandle built from the creation extras.
 */
package pellevan.saykit.core;

import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class ViewModelFactory implements ViewModelProvider.Factory {
    public ViewModelFactory() {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
    }

    @Override
    public final ViewModel create(Class cls, CreationExtras creationExtras) {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        // The requested class is ignored, so every call yields a SettingsListViewModel; the extras
        // must carry the saved-state and store owners that createSavedStateHandle needs.
        return new SettingsListViewModel((Marker5) ServiceLocator.marker5Lazy.getValue(), SavedStateHandleSupport.createSavedStateHandle(creationExtras));
    }
}
