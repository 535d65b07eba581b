/*
 * Gathers one component's dependencies behind getters: session, logging, config, dispatchers,
 * preferences, Base64, device and install identifiers, a coroutine scope, a platform hook and API
 * client state.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.manager.Base64Manager;

public interface AppDependencies2 {
    SessionManager getSessionManager();

    Logger getLogger();

    Analytics getConfig();

    CoroutineContexts getDispatcher();

    DebugSettings getPreferences();

    Base64Manager getBase64Manager();

    DeviceId getHttpClient();

    InstallId getIdentifiers();

    CoroutineScope getScope();

    Hook getPlatformState();

    ApiClient getState();
}
