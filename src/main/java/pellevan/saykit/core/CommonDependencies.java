/*
 * Serves as a shared dependency interface covering runtime version, timer, logger, dispatchers,
 * event bus, app info and key, Base64 codec, current-duration source, device and install
 * identifiers, Gson, SDK version, placements, power manager, localization, platform hook and
 * live-request manager.
 */
package pellevan.saykit.core;

import com.google.gson.Gson;

import pellevan.shared.common.AppInfo;
import pellevan.shared.manager.Base64Manager;
import pellevan.shared.platform.CurrentDuration;

public interface CommonDependencies {
    AppVersionWithSegment getRuntimeInfo();

    Timer getTimer();

    Logger getLogger();

    CoroutineContexts getDispatcher();

    EventBus getEventBus();

    AppInfo getAppInfo();

    AppKey getAppKey();

    Base64Manager getBase64Manager();

    CurrentDuration getCurrentDuration();

    DeviceId getHttpClient();

    Gson getGson();

    InstallId getIdentifiers();

    SdkInfo getVersionInfo();

    Placements getPlacements();

    PowerManager getPowerManager();

    LanguageManager getLocalization();

    Hook getPlatformState();

    LiveRequestsManager getTimeouts();
}
