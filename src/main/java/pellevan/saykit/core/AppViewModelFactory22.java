/*
 * Builds a DebugSettingsViewModel for the lifecycle library from the application, the debug
 * settings and the debug repository held by ServiceLocator, plus a SavedStateHandle built from the
 * creation extras.
 */
package pellevan.saykit.core;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class AppViewModelFactory22 implements ViewModelProvider.Factory {

    public AppViewModelFactory22() {
        ServiceLocator locator = ServiceLocator.INSTANCE;
    }

    @Override
    public final ViewModel create(Class modelClass, CreationExtras extras) {
        ServiceLocator locator = ServiceLocator.INSTANCE;
        Application dep1 = (Application) ServiceLocator.application.getValue();
        DebugSettings dep2 = (DebugSettings) ServiceLocator.debugSettings.getValue();
        DebugRepository dep3 = (DebugRepository) ServiceLocator.debugRepository.getValue();
        // createSavedStateHandle needs the owner keys the ViewModelProvider puts into the extras,
        // so create must receive those extras rather than empty ones.
        SavedStateHandle extraState = SavedStateHandleSupport.createSavedStateHandle(extras);

        return new DebugSettingsViewModel(dep1, dep2, dep3, extraState);
    }
}
