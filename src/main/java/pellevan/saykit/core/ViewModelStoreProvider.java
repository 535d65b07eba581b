/*
 * Supplies the offerwall activity's ViewModelStore each time it is invoked, so the store is looked
 * up only when it is first needed.
 */
package pellevan.saykit.core;

import kotlin.jvm.functions.Function0;

import pellevan.saykit.feature.offerwall.OfferwallActivity;

public final class ViewModelStoreProvider implements Function0 {
    public final OfferwallActivity activity;

    public ViewModelStoreProvider(OfferwallActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        return this.activity.getViewModelStore();
    }
}
