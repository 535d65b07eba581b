/*
 * A debug list screen whose toolbar title comes from the billing-environment string resource. Its
 * DebugEnvironmentViewModel is created lazily through the fragment view-model helper. One owner
 * lazy, built on a ValueProvider for this fragment, feeds both the ViewModelStore producer and the
 * creation-extras producer, while createViewModelFactory supplies the factory. getViewModel forces
 * creation on its first call and casts the result.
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

public final class DebugBillingScreen extends DebugListFragment {

    public static final int VERSION_CODE = 0;

    public final Lazy viewModelLazy;

    public DebugBillingScreen() {
        super();

        final Function0<ViewModelProvider.Factory> factoryProvider = DebugBillingScreen::createViewModelFactory;
        final ValueProvider anchorProvider = new ValueProvider(this);
        // LazyThreadSafetyMode.NONE does no locking, so this lazy is for single-thread use; both
        // producers share it, so they resolve the same owner once.
        final Lazy activityLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ProviderFunction(anchorProvider));
        final OwnerViewModelStoreProducer orchestratorProvider = new OwnerViewModelStoreProducer(
            activityLazy
        );
        final CreationExtrasLambda extrasProvider = new CreationExtrasLambda(
            activityLazy
        );

        this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(
            this,
            Reflection.getOrCreateKotlinClass(DebugEnvironmentViewModel.class),
            orchestratorProvider,
            extrasProvider,
            factoryProvider
        );
    }

    /**
     * Returns a new AppViewModelFactory2 on every call.
     */
    public static final ViewModelProvider.Factory createViewModelFactory() {
        final int viewModelVersion = DebugEnvironmentViewModel.VERSION_CODE;
        final ServiceLocator locator = ServiceLocator.INSTANCE;

        return new AppViewModelFactory2();
    }

    @Override
    public final String getToolbarTitle() {
        // Fragment.getString needs an attached context, so calling this before attach throws
        // IllegalStateException.
        return this.getString(
            R.string.sk_debug_screen_billing_environment
        );
    }

    @Override
    public final RadioViewModel getViewModel() {
        return (DebugEnvironmentViewModel)viewModelLazy.getValue();
    }
}
