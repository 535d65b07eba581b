/*
 * Creates PaymentViewModel instances from the coroutine contexts held in ServiceLocator and a
 * SavedStateHandle built from the creation extras. modelClass is ignored, so the unchecked cast
 * holds only when PaymentViewModel or a supertype is requested.
 */
package pellevan.saykit.core;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class PaymentViewModelFactory implements ViewModelProvider.Factory {

    public PaymentViewModelFactory() {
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
        // The contexts are looked up on each create call, not in the constructor.
        final CoroutineContexts coroutineContexts = ServiceLocator.coroutineContexts.getValue();
        SavedStateHandle savedStateHandle = SavedStateHandleSupport.createSavedStateHandle(
            extras
        );

        return (T)new PaymentViewModel(coroutineContexts, savedStateHandle);
    }
}
