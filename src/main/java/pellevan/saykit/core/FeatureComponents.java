/*
 * Declares ten getters a feature draws its dependencies from, among them a coroutine scope, a
 * logger, an Analytics event tracker and DebugSettings storage.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

public interface FeatureComponents {

    UserStateFlow getExperiments();

    AdController getOverlay();

    ConfigSource2 getSettings();

    EventSink2 getWebView();

    Logger getLogger();

    Analytics getEventTracker();

    DebugSettings getStorage();

    CoroutineScope getScope();

    ConfigProvider6 getNavigator();

    SettingsStore getDeviceInfo();
}
