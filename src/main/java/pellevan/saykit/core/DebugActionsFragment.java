/*
 * Shows the debug actions screen as a list fragment, with its title taken from a string resource.
 * Its ActionsViewModel is created lazily and stored in the owner that FragmentOwnerProvider
 * yields. That owner is resolved once, on first access, and the model is built by the factory that
 * createViewModelFactory returns.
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

public final class DebugActionsFragment extends DebugListFragment {

    public static final int requestCode;
    public final Lazy viewModel;

    static {
        requestCode = 0;
    }

    public DebugActionsFragment() {
        Function0 factoryProducer = DebugActionsFragment::createViewModelFactory;
        FragmentOwnerProvider ownerProvider = new FragmentOwnerProvider(this);
        // NONE mode adds no locking, so the owner must first be read from a single thread, such as
        // the main thread.
        Lazy owner = LazyKt.lazy(LazyThreadSafetyMode.NONE, new OwnerProducer(ownerProvider));
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(ActionsViewModel.class), new VmStoreProducer(owner), new VmFactoryProducer(owner), factoryProducer);
    }

    public static final ViewModelProvider.Factory createViewModelFactory() {
        int stableFlag = ActionsViewModel.stableFlag;
        ServiceLocator locator = ServiceLocator.INSTANCE;
        return new ActionsViewModelFactory();
    }

    @Override
    public final String getToolbarTitle() {
        return getString(R.string.sk_debug_screen_actions);
    }

    @Override
    public final RadioViewModel getViewModel() {
        // The first call creates the model or fetches the stored one, and the cast narrows it to
        // ActionsViewModel.
        return (ActionsViewModel) viewModel.getValue();
    }
}
