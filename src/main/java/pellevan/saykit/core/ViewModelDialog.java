/*
 * Lets a dialog act as its own ViewModel owner. It keeps a private ViewModelStore and a
 * SavedStateViewModelFactory, both created lazily, and supplies creation extras so view models can
 * receive the application, a SavedStateHandle and the dialog's arguments as defaults. The store is
 * cleared on every onStop, so view models live only from first use until the dialog stops.
 */
package pellevan.saykit.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import androidx.activity.ComponentDialog;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.MutableCreationExtras;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class ViewModelDialog extends ComponentDialog implements ViewModelStoreOwner, HasDefaultViewModelProviderFactory {
    public final Bundle arguments;
    public final Lazy factoryLazy;
    public final Lazy viewModelStoreLazy;

    public ViewModelDialog(Activity activity, int theme, Bundle args) {
super(activity, theme);
this.arguments = args;
this.viewModelStoreLazy = LazyKt.lazy(ViewModelDialog::createViewModelStore);
// enableSavedStateHandles must run while the dialog's lifecycle is still INITIALIZED or CREATED,
// which holds inside the constructor; calling it later would throw.
SavedStateHandleSupport.enableSavedStateHandles(this);
this.factoryLazy = LazyKt.lazy(() -> createFactory(this));
    }

    public static final SavedStateViewModelFactory createFactory(ViewModelDialog dialog) {
return new SavedStateViewModelFactory(dialog.getActivity().getApplication(), dialog, dialog.arguments);
    }

    public static final ViewModelStore createViewModelStore() {
return new ViewModelStore();
    }

    /**
     * Uses the context directly when it is an Activity, otherwise the base context of one
     * ContextWrapper level. If neither is an Activity, the getClass call on null throws
     * NullPointerException.
     */
    public final Activity getActivity() {
Context context = getContext();
if (!(context instanceof Activity)) {
    context = null;
}
Activity activity = (Activity) context;
if (activity != null) {
    return activity;
}
Context context2 = getContext();
if (!(context2 instanceof ContextWrapper)) {
    context2 = null;
}
ContextWrapper contextWrapper = (ContextWrapper) context2;
if (contextWrapper != null) {
    Context baseContext = contextWrapper.getBaseContext();
    if (baseContext != null) {
        if (!(baseContext instanceof Activity)) {
            baseContext = null;
        }
        activity = (Activity) baseContext;
    }
}
activity.getClass();
return activity;
    }

    @Override // androidx.lifecycle.HasDefaultViewModelProviderFactory
    public final CreationExtras getDefaultViewModelCreationExtras() {
MutableCreationExtras mutableCreationExtras = new MutableCreationExtras();
// These four entries let CreationExtras-based factories build application-aware and
// SavedStateHandle-backed view models, with the dialog's arguments as default state.
mutableCreationExtras.set(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY, getActivity().getApplication());
mutableCreationExtras.set(SavedStateHandleSupport.SAVED_STATE_REGISTRY_OWNER_KEY, this);
mutableCreationExtras.set(SavedStateHandleSupport.VIEW_MODEL_STORE_OWNER_KEY, this);
mutableCreationExtras.set(SavedStateHandleSupport.DEFAULT_ARGS_KEY, this.arguments);
return mutableCreationExtras;
    }

    @Override // androidx.lifecycle.HasDefaultViewModelProviderFactory
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
return (ViewModelProvider.Factory) this.factoryLazy.getValue();
    }

    @Override // androidx.lifecycle.ViewModelStoreOwner
    public final ViewModelStore getViewModelStore() {
return (ViewModelStore) this.viewModelStoreLazy.getValue();
    }

    @Override // android.app.Dialog
    public void onStop() {
((ViewModelStore) this.viewModelStoreLazy.getValue()).clear();
super.onStop();
    }
}
