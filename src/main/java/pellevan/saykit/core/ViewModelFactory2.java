/*
 * ViewModel factory that builds an ArgTypeViewModel from the repository and coroutine contexts
 * held by GsonHolder, plus a SavedStateHandle made from the creation extras.
 */
package pellevan.saykit.core;

import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public final class ViewModelFactory2 implements ViewModelProvider.Factory {
    public ViewModelFactory2() {
        // Reading GsonHolder.INSTANCE forces GsonHolder's class to initialise before its lazy
        // fields are used.
        GsonHolder holder = GsonHolder.INSTANCE;
    }

    @Override
    public ViewModel create(Class modelClass, CreationExtras extras) {
        GsonHolder holder = GsonHolder.INSTANCE;
        // The requested class is not checked, so every call returns a new ArgTypeViewModel.
        // createSavedStateHandle throws if the extras lack the saved-state registry owner or
        // ViewModel store owner.
        return new ArgTypeViewModel((Repository) GsonHolder.repository.getValue(),
                (CoroutineContexts) GsonHolder.coroutineContexts.getValue(),
                SavedStateHandleSupport.createSavedStateHandle(extras));
    }
}
