/*
 * Debug list screen that takes its toolbar title from a string resource and is backed by a
 * RadioViewModel. The constructor builds a fragment view model lazy: an owner derived from this
 * fragment supplies the store and creation extras, and createViewModelFactory supplies an
 * InterfaceViewModelFactory. The model is therefore created on the first getViewModel call and
 * scoped to that owner.
 */
package pellevan.saykit.core;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelProvider;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import pellevan.saykit.R;

public final class DebugScreenFragment extends DebugListFragment {
    public static final int DEFAULT_STATE;
    public final Lazy viewModel;

    static {
        DEFAULT_STATE = 0;
    }

    public static final ViewModelProvider.Factory createViewModelFactory() {
        int state = RadioViewModel.DEFAULT_STATE;
        ServiceLocator locator = ServiceLocator.INSTANCE;
        return new InterfaceViewModelFactory();
    }

    @Override
    public final RadioViewModel getViewModel() {
        return (RadioViewModel) this.viewModel.getValue();
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.sk_debug_screen_interface);
    }

    public DebugScreenFragment() {
        Function0 createViewModelFactory = DebugScreenFragment::createViewModelFactory;
        InterfaceFragmentProducer fragmentProducer = new InterfaceFragmentProducer(this);
        // NONE gives the owner lazy no locking, so it must be read on one thread only, as fragment
        // code normally is.
        Lazy owner = LazyKt.lazy(LazyThreadSafetyMode.NONE, new InterfaceOwnerProducer(fragmentProducer));
        Lazy viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(RadioViewModel.class), new InterfaceStoreProducer(owner), new InterfaceExtrasProducer(owner), createViewModelFactory);
        this.viewModel = viewModelLazy;
    }
}
