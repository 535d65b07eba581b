/*
 * Debug list screen titled with the shown-ads string and backed by a TimeViewModel. The
 * constructor only sets up a lazy view model: its store and defaults come from a lazily resolved
 * owner, and its factory comes from createFactory. The model itself is created on the first
 * getViewModel call.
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

public final class DebugAdsFragment extends DebugListFragment {
    public static final int $stable = 0;
    public final Lazy viewModel;

    public DebugAdsFragment() {
        Function0 factoryProducer = DebugAdsFragment::createFactory;
        OwnerProvider ownerProvider = new OwnerProvider(this);
        // LazyThreadSafetyMode.NONE adds no synchronization, so the owner must be resolved from a
        // single thread.
        Lazy load = LazyKt.lazy(LazyThreadSafetyMode.NONE, new OwnerFunction(ownerProvider));
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(TimeViewModel.class), new StoreFactory(load), new DefaultsFactory(load), factoryProducer);
    }

    public static ViewModelProvider.Factory createFactory() {
        int defaultId = TimeViewModel.DEFAULT_ID;
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return new DebugViewModelFactory();
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.sk_debug_ads_shown_ads);
    }

    @Override
    public final RadioViewModel getViewModel() {
        // This cast holds because createViewModelLazy was given TimeViewModel's class.
        return (TimeViewModel) this.viewModel.getValue();
    }
}
