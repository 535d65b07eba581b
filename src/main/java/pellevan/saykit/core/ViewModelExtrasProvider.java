package pellevan.saykit.core;

import kotlin.jvm.functions.Function0;

import pellevan.saykit.feature.support_page.SupportPageActivity;

public final class ViewModelExtrasProvider implements Function0 {
    public final SupportPageActivity activity;

    public ViewModelExtrasProvider(SupportPageActivity supportPageActivity) {
        this.activity = supportPageActivity;
    }

    @Override
    public final Object invoke() {
        return this.activity.getDefaultViewModelCreationExtras();
    }
}
