/*
 * Debug screen fragment that lists logs, reusing DebugListFragment and supplying a toolbar title
 * and a view model obtained through the fragment view-model lazy.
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

public final class DebugLogsFragment extends DebugListFragment {
    public static final int INDEX;
    public final Lazy viewModelLazy;

    static {
        INDEX = 0;
    }

    public DebugLogsFragment() {
        // Factory supplier for the view model; createViewModelFactory returns a new
        // SettingsViewModelFactory on every call.
        Function0 function = DebugLogsFragment::createViewModelFactory;
        ConstantLambda constantLambda = new ConstantLambda(this);
        // The owner is resolved once, without thread-safety locking, and the same lazy is shared
        // by the store and extras lambdas below.
        Lazy lazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ViewModelOwnerProvider(constantLambda));
        // Nothing is built here; the view model is created or fetched on the first getViewModel
        // call.
        this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(DebugLogsViewModel.class), new ViewModelStoreLambda(lazy), new ViewModelExtrasLambda(lazy), function);
    }

    public static final ViewModelProvider.Factory createViewModelFactory() {
        int index = DebugLogsViewModel.INDEX;
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return new SettingsViewModelFactory();
    }

    @Override // DebugListFragment
    public final String getToolbarTitle() {
        return getString(R.string.sk_debug_screen_fps_logs);
    }

    @Override // DebugListFragment
    public final RadioViewModel getViewModel() {
        // Returns the cached DebugLogsViewModel, narrowed to the declared RadioViewModel return
        // type.
        return (DebugLogsViewModel) this.viewModelLazy.getValue();
    }
}
