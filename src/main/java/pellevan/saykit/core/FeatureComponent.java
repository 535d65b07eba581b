/*
 * Declares what a feature component provides: network hook, app version with segment, timer, debug
 * and log settings, remote config, billing, prefs and session store.
 */
package pellevan.saykit.core;

public interface FeatureComponent {

    Hook getNetwork();

    AppVersionWithSegment getAppVersionWithSegment();

    Timer getTimer();

    DebugSettings getDebugSettings();

    RealmParams getRemoteConfig();

    Billing getBilling();

    PrefsStore getPrefs();

    SessionStore getSessionStore();

    LogSettings getLogSettings();
}
