/*
 * Declares accessors for logging, debug settings, a sender, a network client, a coroutine scope,
 * an analytics tracker, a config source and a Base64Manager.
 */
package pellevan.saykit.core;

import kotlinx.coroutines.CoroutineScope;

import pellevan.shared.manager.Base64Manager;

public interface StorageServices {

    Logger getLogger();

    DebugSettings getDebugSettings();

    SenderProvider getSender();
    NetworkClient getNetworkClient();

    CoroutineScope getScope();
    AnalyticsTracker getAnalyticsTracker();
    ConfigSource getConfigSource();
    Base64Manager getBase64Manager();
}
