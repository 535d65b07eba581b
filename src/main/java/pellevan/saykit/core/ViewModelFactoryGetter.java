/*
 * Function object that returns the SayPay purchase activity's default ViewModel factory on each
 * invoke, for callers that resolve the factory later.
 */
package pellevan.saykit.core;

import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;

import pellevan.saykit.feature.purchase.saypay.ui.activity.SayPayPurchaseActivity;

public final class ViewModelFactoryGetter implements Function0<ViewModelProvider.Factory> {
    public final SayPayPurchaseActivity activity;

    public ViewModelFactoryGetter(SayPayPurchaseActivity sayPayPurchaseActivity) {
        this.activity = sayPayPurchaseActivity;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        return this.activity.getDefaultViewModelProviderFactory();
    }
}
