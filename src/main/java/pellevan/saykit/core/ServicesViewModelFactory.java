/*
 * Builds the services screen's view model by pulling its dependencies from the service locator.
 * Each create call fetches the Application, billing manager and Play subscriptions, and builds a
 * SavedStateHandle from the creation extras.
 */
package pellevan.saykit.core;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class ServicesViewModelFactory implements ViewModelProvider.Factory {
    public ServicesViewModelFactory() {
        ServiceLocator serviceLocator = ServiceLocator.instance;
    }

    @Override
    public ViewModel create(Class modelClass, CreationExtras extras) {
        Application application;
        BillingManager billingManager;
        GooglePlaySubscriptions googlePlaySubscriptions;
        SavedStateHandle savedStateHandle;
        ServiceLocator serviceLocator = ServiceLocator.instance;
        application = (Application) ServiceLocator.application.getValue();
        billingManager = (BillingManager) ServiceLocator.billingManager.getValue();
        googlePlaySubscriptions = (GooglePlaySubscriptions) ServiceLocator.googlePlaySubscriptions.getValue();
        // createSavedStateHandle needs the extras to carry the saved-state registry owner and the
        // view model store owner, which the lifecycle library supplies when the factory is used
        // through a ViewModelProvider.
        savedStateHandle = SavedStateHandleSupport.createSavedStateHandle(extras);
        return new ServicesViewModel(application, billingManager, googlePlaySubscriptions, savedStateHandle);
    }
}
