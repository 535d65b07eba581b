/*
 * Declares access to a logger, the current duration source and an ad manager.
 */
package pellevan.saykit.core;

import pellevan.shared.platform.CurrentDuration;

public interface DurationProvider {
    Logger getLogger();
    CurrentDuration getCurrentDuration();
    AdManager3 getAdManager();
}
