/*
 * Builds a TimeViewModel for whatever class is requested. It combines a fresh DateTimeFormatter,
 * the repository that ServiceLocator keeps lazily, and a SavedStateHandle made from the creation
 * extras.
 */
package pellevan.saykit.core;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;

import pellevan.shared.common.DateTimeFormatter;

public final class DebugViewModelFactory implements ViewModelProvider.Factory {
    public DebugViewModelFactory() {
        // Touching the locator makes sure it is initialised.
        ServiceLocator locator = ServiceLocator.INSTANCE;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> aClass, CreationExtras creationExtras) {
        ServiceLocator locator = ServiceLocator.INSTANCE;
        Lazy appComponent = ServiceLocator.appComponent;
        DateTimeFormatter dateTimeFormatter = new DateTimeFormatter();
        // getValue creates the shared repository on first use and returns that same instance
        // afterwards.
        TimeRepository timeRepository = ServiceLocator.timeRepository.getValue();
        // The extras must carry the owner entries that SavedStateHandleSupport needs, or creating
        // the handle throws.
        SavedStateHandle handle = SavedStateHandleSupport.createSavedStateHandle(creationExtras);
        return (T) new TimeViewModel(dateTimeFormatter, timeRepository, handle);
    }
}
