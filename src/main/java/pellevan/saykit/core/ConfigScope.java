/*
 * Interface providing a logger, coroutine contexts and the activity flow.
 */
package pellevan.saykit.core;

public interface ConfigScope {
    Logger getLogger();

    CoroutineContexts getCoroutineContexts();

    ActivityFlow getActivityFlow();
}
