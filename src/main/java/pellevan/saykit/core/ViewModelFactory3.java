/*
 * Builds DataViewModel instances for a ViewModelProvider and ignores the requested class. Each
 * create call takes the Application and the core AppComponent's repository from ServiceLocator,
 * then builds a SavedStateHandle from the creation extras. The three are passed into a fresh view
 * model.
 */
package pellevan.saykit.core;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class ViewModelFactory3 implements ViewModelProvider.Factory
{
    public ViewModelFactory3()
    {
        ServiceLocator locator = ServiceLocator.instance;
    }

    @Override
    public final ViewModel create(Class modelClass, CreationExtras extras)
    {
        ServiceLocator locator = ServiceLocator.instance;
        Application application = (Application)ServiceLocator.applicationContext.getValue();
        AppComponent component = (AppComponent)ServiceLocator.coreComponent.getValue();
        DataRepository repository = (DataRepository)component.repository.getValue();
        // The extras must carry the saved-state owner and view model store entries that
        // ViewModelProvider supplies for owners with saved state; otherwise createSavedStateHandle
        // throws.
        SavedStateHandle handle = SavedStateHandleSupport.createSavedStateHandle(extras);
        return new DataViewModel(application, repository, handle);
    }
}
