package pellevan.saykit.core;

import android.content.Context;

public final class LocaleProvider implements LocaleService, LocaleDeps {
    public final LocaleDeps delegate;

    public LocaleProvider(AppComponent3 appComponent3) {
        this.delegate = appComponent3;
    }

    @Override
    public final Context getContext() {
        return this.delegate.getContext();
    }

    public final LocaleKey getPrimaryLocale() {
        return LocaleUtils.toLocaleKey(this.delegate.getContext().getResources().getConfiguration().getLocales().get(0));
    }

}
