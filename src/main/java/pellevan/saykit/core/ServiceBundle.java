/*
 * Contract for an activity flow, coroutine contexts and a logger.
 */
package pellevan.saykit.core;

public interface ServiceBundle {
    ActivityFlow getActivityFlow();

    CoroutineContexts getContexts();

    Logger getLogger();
}
