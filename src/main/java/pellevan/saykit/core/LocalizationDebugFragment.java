/*
 * Debug list screen for localizations. Its items come from a PlacementViewModel that the fragment
 * view-model machinery creates lazily with a ProfileViewModelFactory. Tapping an item asks the
 * hosting DebugMenuActivity to open the LOCALIZATION screen, passing the item's id as the language
 * argument.
 */
package pellevan.saykit.core;

import android.os.Bundle;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelProvider;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.TuplesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import pellevan.saykit.R;
import pellevan.saykit.feature.debug.DebugMenuActivity;

public final class LocalizationDebugFragment extends DebugListFragment {
    public static final int $stable = 0;
    public final Lazy viewModel;

    public LocalizationDebugFragment() {
        Function0 factoryProducer = LocalizationDebugFragment::createViewModelFactory;
        ViewModelStoreOwnerSupplier storeProducer = new ViewModelStoreOwnerSupplier(this);
        // The store owner is resolved lazily without synchronisation, and the same lazy is shared
        // by the store lambda and the creation-extras lambda.
        Lazy ownerProducer = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelStoreOwnerProvider(storeProducer));
        // The view model is built on the first getValue, not here, so the fragment must be
        // attached by the time getViewModel is first called.
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(PlacementViewModel.class), new ViewModelStoreLambda(ownerProducer), new ViewModelCreationExtrasLambda2(ownerProducer), factoryProducer);
    }

    /**
     * Supplies the factory used when the lazy view model is first created.
     */
    public static final ViewModelProvider.Factory createViewModelFactory() {
        int stable = PlacementViewModel.INITIAL_STATE;
        ServiceLocator locator = ServiceLocator.INSTANCE;
        return new ProfileViewModelFactory();
    }

    @Override // pellevan.saykit.core.DebugListFragment
    public void addItem(DebugItem debugItem) {
        // requireActivity throws if the fragment is detached, and the cast below assumes the host
        // is a DebugMenuActivity.
        FragmentActivity activity = requireActivity();
        // For example, an item with id "fr" produces a bundle whose ARG_LANGUAGE entry is "fr".
        Bundle bundle = BundleKt.bundleOf(TuplesKt.to("ARG_LANGUAGE", debugItem.getId()));
        ((DebugMenuActivity) activity).showScreen(DebugMenuItem.LOCALIZATION, bundle);
    }

    @Override // pellevan.saykit.core.DebugListFragment
    public String getToolbarTitle() {
        return getString(R.string.sk_debug_config_localizations);
    }

    @Override // pellevan.saykit.core.DebugListFragment
    public RadioViewModel getViewModel() {
        return (PlacementViewModel) this.viewModel.getValue();
    }
}
