package pellevan.saykit.core;

import android.content.SharedPreferences;

import kotlinx.coroutines.CoroutineScope;

/**
 * Supplies preference-related code with shared preferences, cache and user stores, screen info,
 * analytics, a logger and a coroutine scope.
 */
public interface PreferencesServices {

    CoroutineScope getCoroutineScope();

    Logger getLogger();

    SharedPreferences getSharedPreferences();

    Analytics getAnalytics();

    ScreenInfoProvider getScreenInfoProvider();

    CacheStore getCacheStore();

    UserStore getUserStore();
}
