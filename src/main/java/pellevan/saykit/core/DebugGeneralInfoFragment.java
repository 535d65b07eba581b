/*
 * Shows the general-info debug screen as a DebugListFragment. Its title comes from a string
 * resource, and it is backed by a DebugInfoViewModel that is created lazily, on the first
 * getViewModel call, through the producers wired in the constructor.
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

public final class DebugGeneralInfoFragment extends DebugListFragment {

    public final Lazy viewModelLazy;

    public DebugGeneralInfoFragment() {
        Function0 factoryProducer = DebugGeneralInfoFragment::createViewModelFactory;
        Function0 storeProducer = new GeneralInfoOwnerProducer(this);
        // The owner is resolved once, without synchronization, and both the store and the extras
        // producer read that same owner.
        Lazy owner = LazyKt.lazy(LazyThreadSafetyMode.NONE, new GeneralInfoOwnerLazy(storeProducer));

        this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(DebugInfoViewModel.class),
                new GeneralInfoStoreProducer(owner), new GeneralInfoExtrasProducer(owner), factoryProducer);
    }

    public static final ViewModelProvider.Factory createViewModelFactory() {
        ServiceLocator instance = ServiceLocator.INSTANCE;
        // Returns a new factory on every call; the view model it builds is still cached in the
        // fragment's store.
        return new MainViewModelFactory();
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.sk_debug_screen_general_info);
    }

    @Override
    public final RadioViewModel getViewModel() {
        return (DebugInfoViewModel) viewModelLazy.getValue();
    }
}
