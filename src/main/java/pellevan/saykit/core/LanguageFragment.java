/*
 * Debug list screen backed by a LanguageViewModel, which is created lazily on the first
 * getViewModel call. The toolbar title comes from the ARG_LANGUAGE argument.
 */
package pellevan.saykit.core;

import android.os.Bundle;

import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.ViewModelProvider;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

public final class LanguageFragment extends DebugListFragment {

    public final Lazy viewModel;

    public LanguageFragment() {
        Function0 owner = LanguageFragment::createFactory;
        final Function0 ownerProducer = new OwnerProvider(this);
        // NONE means no synchronization, so this lazy value must be read from one thread only.
        Lazy lazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new OwnerSupplier(ownerProducer));

        final Lazy finalLazy = lazy;
        // The last producer, createFactory, supplies LanguageViewModelFactory as the factory the
        // ViewModel is created with.
        this.viewModel = FragmentViewModelLazyKt.createViewModelLazy(this,
                Reflection.getOrCreateKotlinClass(LanguageViewModel.class),
                new StoreProducer(finalLazy),
                new FactoryProducer(finalLazy),
                owner);
    }

    public static ViewModelProvider.Factory createFactory() {
        return new LanguageViewModelFactory();
    }

    @Override
    public RadioViewModel getViewModel() {
        return ((LanguageViewModel) this.viewModel.getValue());
    }

    @Override
    public String getToolbarTitle() {
        // requireArguments throws IllegalStateException when the fragment has no arguments; a
        // missing ARG_LANGUAGE entry gives an empty title.
        Bundle args = this.requireArguments();
        String language = args.getString("ARG_LANGUAGE");
        return language != null ? language : "";
    }
}
