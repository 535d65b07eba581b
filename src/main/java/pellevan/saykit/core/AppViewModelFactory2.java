/*
 * Builds a DebugEnvironmentViewModel for the lifecycle library. It takes the application and the
 * billing environment store from the ServiceLocator holders and builds a SavedStateHandle from the
 * creation extras.
 */
package pellevan.saykit.core;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class AppViewModelFactory2 implements ViewModelProvider.Factory {

    public AppViewModelFactory2() {
        ServiceLocator locator = ServiceLocator.INSTANCE;
    }

    @Override
    public final ViewModel create(Class modelClass, CreationExtras extras) {
        ServiceLocator locator = ServiceLocator.INSTANCE;
        Application dep1 = ServiceLocator.application.getValue();
        BillingEnvironmentStore dep2 = ServiceLocator.billingEnvironmentStore.getValue();
        SavedStateHandle extraState = SavedStateHandleSupport.createSavedStateHandle(extras);

        return new DebugEnvironmentViewModel(dep1, dep2, extraState);
    }
}
