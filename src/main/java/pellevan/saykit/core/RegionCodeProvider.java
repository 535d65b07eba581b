/*
 * Supplies a country code: a countryCode set by other code wins, otherwise the code is read from
 * the device configuration's primary locale.
 */
package pellevan.saykit.core;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import pellevan.shared.util.StringKt;

public final class RegionCodeProvider implements RegionProvider, RegionProviderDependencies {

    public final RegionProviderDependencies delegate;

    public String countryCode;

    public RegionCodeProvider(AppComponent3 appComponent3) {
        this.delegate = appComponent3;
    }

    public final String getCountryCode() {
        String str = this.countryCode;
        if (str == null) {
            Configuration configuration = this.delegate.getContext().getResources().getConfiguration();
            LocaleList locales = configuration.getLocales();
            // When locales exist the first one is used, and an empty LocaleList falls back to
            // configuration.locale. Blank codes come back through trimOrNullIfBlank, and the
            // result is not stored, so each call reads the configuration again.
            if (!locales.isEmpty()) {
                return StringKt.trimOrNullIfBlank(locales.get(0).getCountry());
            }
            return StringKt.trimOrNullIfBlank(configuration.locale.getCountry());
        }
        return str;
    }

    @Override
    public final Context getContext() {
        return this.delegate.getContext();
    }
}
