/*
 * ViewModel factory that builds a GsonViewModel from the shared Gson and coroutine contexts held
 * in ServiceLocator, plus a SavedStateHandle made from the creation extras. The requested model
 * class is not consulted, so create always returns a GsonViewModel cast to T.
 */
package pellevan.saykit.core;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.google.gson.Gson;

public final class GsonViewModelFactory implements ViewModelProvider.Factory {
    public GsonViewModelFactory() {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        Gson gson = (Gson) ServiceLocator.GSON.getValue();
        CoroutineContexts coroutineContexts = (CoroutineContexts) ServiceLocator.COROUTINE_CONTEXTS.getValue();
        // createSavedStateHandle needs the extras to carry the saved-state registry owner and the
        // view-model store owner.
        SavedStateHandle handle = SavedStateHandleSupport.createSavedStateHandle(extras);
        return (T) new GsonViewModel(gson, coroutineContexts, handle);
    }
}
