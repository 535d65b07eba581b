/*
 * Function object that, on each invoke, returns the offerwall activity's default ViewModel
 * factory, letting callers defer that lookup until the factory is needed.
 */
package pellevan.saykit.core;

import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;

import pellevan.saykit.feature.offerwall.OfferwallActivity;

public final class OfferwallViewModelFactoryGetter implements Function0<ViewModelProvider.Factory> {
    public final OfferwallActivity activity;

    public OfferwallViewModelFactoryGetter(OfferwallActivity activity) {
        this.activity = activity;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        return this.activity.getDefaultViewModelProviderFactory();
    }
}
