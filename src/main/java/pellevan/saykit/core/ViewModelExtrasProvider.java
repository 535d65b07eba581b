/*
 * Supplies the support page activity's default view model CreationExtras, reading them from the
 * activity on each invoke rather than caching them.
 */
package pellevan.saykit.core;

import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;

import pellevan.saykit.feature.support_page.SupportPageActivity;

public final class ViewModelExtrasProvider implements Function0<CreationExtras> {
    public final SupportPageActivity activity;

    public ViewModelExtrasProvider(SupportPageActivity supportPageActivity) {
        this.activity = supportPageActivity;
    }

    @Override
    public final CreationExtras invoke() {
        return this.activity.getDefaultViewModelCreationExtras();
    }
}
