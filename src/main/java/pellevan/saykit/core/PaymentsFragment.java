/*
 * A debug-menu screen for payments. Its PaymentsViewModel is created lazily through the fragment's
 * ViewModel store, using the factory from viewModelFactory, and its rows are rebuilt on every
 * resume. addItem turns a row id into navigation through the hosting activity. The host must be a
 * DebugMenuDelegate, and a DebugMenuActivity for the two environment rows, or the casts throw
 * ClassCastException.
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

public final class PaymentsFragment extends DebugListFragment {
    public static final int INDEX = 0;
    public final Lazy viewModelLazy$delegate;

    public PaymentsFragment() {
        Function0 factoryProducer = PaymentsFragment::viewModelFactory;
        FragmentProducer fragmentProducer = new FragmentProducer(this);
        // The store and the creation extras below both come from this one owner lazy. NONE adds no
        // locking, so the delegate must only be read on the main thread.
        Lazy lazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new StoreOwnerProducer(fragmentProducer));
        this.viewModelLazy$delegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(PaymentsViewModel.class), new ViewModelStoreProducer(lazy), new CreationExtrasProducer(lazy), factoryProducer);
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.sk_debug_screen_payments);
    }

    @Override
    public RadioViewModel getViewModel() {
        // The first read creates the PaymentsViewModel through the factory; later reads return the
        // same instance from the store.
        return (PaymentsViewModel) this.viewModelLazy$delegate.getValue();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((PaymentsViewModel) this.viewModelLazy$delegate.getValue()).refresh();
    }

    @Override
    public void addItem(DebugItem item) {
        // The ids are the ones PaymentsViewModel.refresh gives its rows; any other id falls to
        // default and does nothing.
        switch (item.getId()) {
            case "payments_webshop_env": {
                FragmentActivity activity = requireActivity();
                DebugMenuDelegate delegate = (DebugMenuDelegate) activity;
                // The mode argument tells the billing environment screen which environment to use:
                // web_shop here, say_pay for the SayPay row.
                Bundle bundle = BundleKt.bundleOf(TuplesKt.to("arg_env_mode", "web_shop"));
                ((DebugMenuActivity) delegate).showScreen(DebugMenuItem.BILLING_ENVIRONMENT, bundle);
                break;
            }
            case "payments_purchases": {
                FragmentActivity activity = requireActivity();
                DebugMenuDelegate.openScreen((DebugMenuDelegate) activity, DebugMenuItem.STORE_PURCHASES);
                break;
            }
            case "payments_transactions": {
                FragmentActivity activity = requireActivity();
                DebugMenuDelegate.openScreen((DebugMenuDelegate) activity, DebugMenuItem.SAYPAY_TRANSACTIONS);
                break;
            }
            case "payments_saypay_env": {
                FragmentActivity activity = requireActivity();
                DebugMenuDelegate delegate = (DebugMenuDelegate) activity;
                Bundle bundle = BundleKt.bundleOf(TuplesKt.to("arg_env_mode", "say_pay"));
                ((DebugMenuActivity) delegate).showScreen(DebugMenuItem.BILLING_ENVIRONMENT, bundle);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns a fresh factory on each call; the billing store is read from ServiceLocator only
     * when the factory's create runs.
     */
    public static final ViewModelProvider.Factory viewModelFactory() {
        int index = PaymentsViewModel.INDEX;
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return new PaymentsViewModelFactory();
    }
}
