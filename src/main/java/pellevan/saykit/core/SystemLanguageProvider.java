/*
 * Gives the device's language code from the first locale of the app context's resource
 * configuration. It reaches that context through the AppComponent3 that it wraps.
 */
package pellevan.saykit.core;

import android.content.Context;

import kotlinx.coroutines.flow.StateFlowKt;

public final class SystemLanguageProvider implements LocaleService, LocaleDeps {
    public final LocaleDeps delegate;

    public SystemLanguageProvider(AppComponent3 appComponent3) {
        // The component is kept as a LocaleDeps, so only its context is reached.
        this.delegate = appComponent3;
    }

    @Override
    public final Context getContext() {
        return this.delegate.getContext();
    }

    public final LocaleKey getPrimaryLocale() {
        // Configuration.getLocales needs API 24; index 0 is the top locale.
        return LocaleUtils.toLocaleKey(this.delegate.getContext().getResources().getConfiguration().getLocales().get(0));
    }

    /** The device's language: the language code of its first locale. */
    public final LanguageState language() {
        // Each call makes a new flow holding the current code, which does not follow later locale
        // changes.
        return new LanguageState(StateFlowKt.MutableStateFlow(getPrimaryLocale().getLanguage()));
    }

}
