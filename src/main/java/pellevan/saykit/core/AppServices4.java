/*
 * Declares accessors for app-wide services: billing, app version, localization, coroutine
 * contexts, identifiers, the clock, Gson, SDK info, preferences, configuration, language and the
 * session hook. A component can hand all of them to dependents through one interface.
 */
package pellevan.saykit.core;

import com.google.gson.Gson;

import pellevan.shared.platform.CurrentDuration;

public interface AppServices4
{
    BillingManager getBillingManager();

    AppVersionWithSegment getAppVersionWithSegment();

    LocalizationHolder getLocalization();

    CoroutineContexts getCoroutineContexts();

    AppKey getAppKey();

    CurrentDuration getCurrentDuration();

    DeviceId getDeviceId();

    Gson getGson();

    InstallId getInstallId();

    SdkInfo getSdkInfo();

    PrefsProvider getPrefsProvider();

    ConfigService getConfigService();

    LanguageManager getLanguageManager();

    SessionHook getSessionHook();
}
