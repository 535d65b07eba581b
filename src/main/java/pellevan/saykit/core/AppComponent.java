/*
 * Exposes app-wide objects through one accessor surface: login, mediation, options and config
 * holders, realm and debug settings, app, system and runtime information, several identifiers,
 * billing storage, purchases, language and a hook. Implementations decide whether each getter
 * hands out a shared instance or a new one; this interface only fixes the types.
 */
package pellevan.saykit.core;

import pellevan.shared.common.AppInfo;
import pellevan.shared.common.CurrentDateTime;
import pellevan.shared.platform.info.SystemInfoProvider;

public interface AppComponent {
    SayLoginManager getSayLoginManager();

    MediationHub getMediationHub();

    OptionsHolder getOptionsHolder();

    ConfigHolder getConfigHolder();

    RealmParams getRealmParams();

    DebugSettings getDebugSettings();

    AppInfo getAppInfo();

    CurrentDateTime getCurrentDateTime();

    SystemInfoProvider getSystemInfoProvider();

    AdManager3 getAdManager3();

    DeviceId getDeviceId();

    InstallId getInstallId();

    SdkInfo getSdkInfo();

    BillingDatabaseDao getBillingDatabaseDao();

    PurchaseStore getPurchaseStore();

    LanguageManager getLanguageManager();

    Hook getHook();

    RuntimeInfo getRuntimeInfo();

    ExperimentDeviceId getExperimentDeviceId();
}
