/*
 * Ignores the requested class and always builds a new CacheViewModel, so it only suits requests
 * for that type. The application, preferences, app version and dispatchers come from
 * ServiceLocator lazies, and the SavedStateHandle comes from the creation extras, which must name
 * the saved-state registry and view-model store owners.
 */
package pellevan.saykit.core;

import android.app.Application;

import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class AppViewModelFactory implements ViewModelProvider.Factory {
    @Override // androidx.lifecycle.ViewModelProvider.Factory
    public final <T extends ViewModel> T create(Class<T> aClass, CreationExtras creationExtras) {
return (T) new CacheViewModel((Application) ServiceLocator.application.getValue(), (DebugSettings) ServiceLocator.preferences.getValue(), (AppVersionWithSegment) ServiceLocator.appVersion.getValue(), (CoroutineContexts) ServiceLocator.dispatcher.getValue(), SavedStateHandleSupport.createSavedStateHandle(creationExtras));
    }
}
