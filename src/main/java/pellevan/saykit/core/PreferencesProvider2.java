/*
 * Opens the SharedPreferences file chosen by a PrefsType, taking file names from the delegated
 * settings store and the context from the delegated component.
 */
package pellevan.saykit.core;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.NoWhenBranchMatchedException;

public final class PreferencesProvider2 implements Marker5, ContextProvider6 {
    public final ContextProvider6 delegate;

    public PreferencesProvider2(AppComponent3 appComponent) {
        this.delegate = appComponent;
    }

    @Override // pellevan.saykit.core.ContextProvider6
    public final SettingsStore getSettingsStore() {
        return this.delegate.getSettingsStore();
    }

    @Override // pellevan.saykit.core.ContextProvider6
    public final Context getContext() {
        return this.delegate.getContext();
    }

    public final SharedPreferences getPreferences(PrefsType prefsType) {
        String str;
        // The mapping goes by ordinal: 0 to prefsName, 1 to sharedName and 2 to playerPrefsName.
        // Reordering PrefsType's constants therefore changes which file opens, and any other
        // ordinal throws NoWhenBranchMatchedException.
        int ordinal = prefsType.ordinal();
        if (ordinal == 0) {
            str = ((PreferenceNames) this.delegate.getSettingsStore()).prefsName;
        } else if (ordinal == 1) {
            str = ((PreferenceNames) this.delegate.getSettingsStore()).sharedName;
        } else if (ordinal != 2) {
            throw new NoWhenBranchMatchedException();
        } else {
            str = ((PreferenceNames) this.delegate.getSettingsStore()).playerPrefsName;
        }
        // Mode 0 is Context.MODE_PRIVATE, and the settings store must be a PreferenceNames or the
        // casts above throw ClassCastException.
        return getContext().getSharedPreferences(str, 0);
    }
}
