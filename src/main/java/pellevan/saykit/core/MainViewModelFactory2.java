/*
 * Builds MainViewModel instances for the lifecycle ViewModelProvider. Each create call takes the
 * Application, Storage and the AppComponent3's config from ServiceLocator's lazy values. It adds a
 * SavedStateHandle derived from the creation extras and returns a new MainViewModel. modelClass is
 * ignored and the result is cast unchecked, so callers must request MainViewModel or a supertype.
 */
package pellevan.saykit.core;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class MainViewModelFactory2 implements ViewModelProvider.Factory {

    public MainViewModelFactory2() {
        super();

        // Touches the service locator so that it is loaded.
        final ServiceLocator locator = ServiceLocator.INSTANCE;
    }

    @Override
    public final <T extends ViewModel> T create(
        Class<T> modelClass,
        CreationExtras extras
    ) {
        final ServiceLocator locator = ServiceLocator.INSTANCE;
        final Application application = (Application)ServiceLocator.application.getValue();
        final Storage storage = (Storage)ServiceLocator.storage.getValue();
        // The config comes through two lazies in turn: first the app component, then its
        // configHolder.
        final ConfigHolder config = (ConfigHolder)((AppComponent3)ServiceLocator.appComponent.getValue()).configHolder.getValue();
        // createSavedStateHandle needs the extras to carry the saved-state registry owner, the
        // view model store owner and the view model key, or it throws.
        final SavedStateHandle savedStateHandle = SavedStateHandleSupport.createSavedStateHandle(
            extras
        );

        return (T)new MainViewModel(application, storage, config, savedStateHandle);
    }
}
