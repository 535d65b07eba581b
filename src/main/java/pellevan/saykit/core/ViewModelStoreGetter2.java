/*
 * Function object that returns the SayPay purchase activity's ViewModelStore on each invoke, for
 * code that resolves the store later.
 */
package pellevan.saykit.core;

import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;

import pellevan.saykit.feature.purchase.saypay.ui.activity.SayPayPurchaseActivity;

public final class ViewModelStoreGetter2 implements Function0<ViewModelStore> {
    public final SayPayPurchaseActivity activity;

    public ViewModelStoreGetter2(SayPayPurchaseActivity sayPayPurchaseActivity) {
        this.activity = sayPayPurchaseActivity;
    }

    @Override
    public final ViewModelStore invoke() {
        return this.activity.getViewModelStore();
    }
}
