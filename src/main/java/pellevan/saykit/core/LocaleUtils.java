/*
 * Static helper that turns a Locale into a normalized LocaleKey.
 */
package pellevan.saykit.core;

import java.util.Locale;

import kotlin.text.StringsKt;

public abstract class LocaleUtils {

    /**
     * Builds a [LocaleKey] of the lower-case language, script and country;
     * blank script or country parts become null.
     */
    public static LocaleKey toLocaleKey(Locale locale) {
        String languageKey = locale.getLanguage().toLowerCase(Locale.ROOT);
        languageKey.getClass();

        String script = locale.getScript();
        // getScript and getCountry return empty text when unset, and the blank check turns that
        // into null. For example, zh-Hant-TW gives (zh, hant, tw) and plain en gives (en, null,
        // null).
        if (StringsKt.isBlank(script)) {
            script = null;
        }
        String scriptKey = script != null ? script.toLowerCase(Locale.ROOT) : null;
        if (scriptKey != null) {
            scriptKey.getClass();
        }

        String country = locale.getCountry();
        if (StringsKt.isBlank(country)) {
            country = null;
        }
        String countryKey = country != null ? country.toLowerCase(Locale.ROOT) : null;
        if (countryKey != null) {
            countryKey.getClass();
        }

        return new LocaleKey(languageKey, scriptKey, countryKey);
    }
}
